/*
 * Shows a vertical list of string resources as a drop-down popup under an anchor view and reports
 * the tapped resource id. Callers set the items and the listener first, then call show. Each call
 * to show rebuilds the whole list from the current items.
 */
package app.live.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A popup list of string resources under a row; the one tapped goes to the listener. */
public class PopupListMenu extends PopupWindow {
    public interface Listener {
        void onItemSelected(int resId);
    }

    private final Activity activity;
    /**
     * Starts empty, so showing before setItems gives an empty popup. setItems keeps the caller's
     * list object itself, so later changes to that list appear at the next show.
     */
    private List<Integer> items = new ArrayList<>();
    private Listener listener;

    public PopupListMenu(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public void setItemClickListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The rows are built with this activity argument, not the one given to the constructor.
     */
    public void show(Activity activity, View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final Integer resId : items) {
            TextView item = new TextView(activity);
            item.setText(resId);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, so the listener can open another
                    // screen without this one lingering. With no listener set, a tap only closes
                    // it.
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(resId);
                    }
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setOutsideTouchable(true);
        showAsDropDown(anchor);
    }
}

/*
 * Builds CardMenuItem values from resource ids and shows a list of them as a vertical column of
 * text rows in a focusable PopupWindow, anchored under a view. Tapping a row closes the pop-up
 * first and then runs that item's callback with the tapped row.
 */
package app.live.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** Builds a card's menu rows and shows them in a pop-up under the tapped view. */
public final class MenuItemFactory {
    private MenuItemFactory() {
    }

    public static CardMenuItem create(Context context, int iconRes, int textRes, ViewClickHelper.ViewClickCallback callback) {
        return new CardMenuItem(iconRes, context.getString(textRes), callback);
    }

    public static PopupWindow showMenu(Context context, View anchor, List<CardMenuItem> items) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Focusable, so the pop-up takes key input, such as Back, while it is showing.
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 12 dp turned into pixels; at density 2.0 this is 24 px of row padding and 12 px between
        // icon and text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final CardMenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.text);
            row.setTextColor(0xFF212121);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding / 2);
            // The icon sits left of the text at its own size; an iconRes of 0 shows no icon.
            row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback runs, so the menu closes even when the
                    // callback opens another screen or throws; the callback receives the row view,
                    // not the anchor.
                    popup.dismiss();
                    if (item.callback != null) {
                        item.callback.onClick(v);
                    }
                }
            });
            list.addView(row);
        }
        // Shows the pop-up below the anchor, aligned to its bottom-left corner.
        popup.showAsDropDown(anchor);
        return popup;
    }
}

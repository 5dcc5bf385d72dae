/*
 * The constructor builds three text views in a horizontal row: minus, the count and plus. Only
 * minus and plus listen for clicks. Each click works out the next count, and only a real change
 * updates the shown number and calls the optional listener.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Picks how many (months) to buy: a minus button, the count (at least one) and a plus button. */
public class HorizontalSBNumSelector extends LinearLayout implements View.OnClickListener {
    private final TextView minus;
    private final TextView countText;
    private final TextView plus;
    /**
     * Starts at 1 to match the text shown at construction, and onClick never lets it drop below 1.
     */
    private int count = 1;
    private OnNumChangedListener listener;

    public interface OnNumChangedListener {
        void onNumChanged(int count);
    }

    public HorizontalSBNumSelector(Context context) {
        this(context, null);
    }

    public HorizontalSBNumSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = button(context, "-");
        countText = button(context, String.valueOf(count));
        plus = button(context, "+");
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
    }

    private TextView button(Context context, String text) {
        TextView view = new TextView(context);
        // 12 dp in pixels: at a density of 2.0 that is 24 px on each side and 12 px above and
        // below.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setText(text);
        // Each view is added as soon as it is made, so the order of calls in the constructor sets
        // the order of the row.
        addView(view);
        return view;
    }

    public int getCount() {
        return count;
    }

    public void setNumChangedListener(OnNumChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Any click that is not from plus counts as minus. At count 1, minus gives max(1, 0) = 1.
        // At 3 it gives 2, and plus gives 4.
        int next = view == plus ? count + 1 : Math.max(1, count - 1);
        // When the count is unchanged (minus at 1), there is no redraw and no callback, so the
        // listener hears only real changes.
        if (next != count) {
            count = next;
            countText.setText(String.valueOf(count));
            // The listener is optional; counts still change without one.
            if (listener != null) {
                listener.onNumChanged(count);
            }
        }
    }
}

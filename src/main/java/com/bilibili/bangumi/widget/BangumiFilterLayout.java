/*
 * Lays sort orders out in one horizontal row of equal-width labels, one per FilterItem. A tap
 * changes the shared item list, redraws every label from it, then tells the listener. Labels are
 * matched to items by position.
 */
package com.bilibili.bangumi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of sort orders: a tap on another one selects it, a tap on the selected one turns its direction;
 * the listener hears the order's index and whether it ascends.
 */
public class BangumiFilterLayout extends LinearLayout {
    /**
     * The list given to setFilterData is kept and changed in place by taps, so the caller sees the
     * same selected and ascending flags.
     */
    private List<FilterItem> items;
    private OnFilterItemClickListener listener;

    public static class FilterItem {
        public String name;
        public boolean ascending;
        public boolean selected;
    }

    public interface OnFilterItemClickListener {
        void onFilterItemClick(int position, boolean asc);
    }

    public BangumiFilterLayout(Context context) {
        this(context, null);
    }

    public BangumiFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds every label; a width of 0 with weight 1 gives all labels equal shares of the row.
     */
    public void setFilterData(List<FilterItem> items) {
        this.items = items;
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterItem item = BangumiFilterLayout.this.items.get(position);
                    // The direction flips only when the item was already selected. With A selected
                    // ascending, tapping A makes it descend. Tapping B instead selects B with the
                    // direction it last held.
                    if (item.selected) {
                        item.ascending = !item.ascending;
                    }
                    // Exactly one item ends up selected: the tapped one, compared by reference.
                    for (FilterItem other : BangumiFilterLayout.this.items) {
                        other.selected = other == item;
                    }
                    showItems();
                    if (listener != null) {
                        listener.onFilterItemClick(position, item.ascending);
                    }
                }
            });
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showItems();
    }

    /**
     * Relies on child i being the label for item i, which holds because setFilterData adds one
     * label per item in order.
     */
    private void showItems() {
        for (int i = 0; i < items.size(); i++) {
            FilterItem item = items.get(i);
            TextView text = (TextView) getChildAt(i);
            // Only the selected label gets an up or down arrow for its direction and the accent
            // colour.
            text.setText(item.selected ? item.name + (item.ascending ? " \u2191" : " \u2193") : item.name);
            text.setTextColor(item.selected ? 0xFFFB7299 : Color.DKGRAY);
        }
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener) {
        this.listener = listener;
    }
}

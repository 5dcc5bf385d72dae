/*
 * Shows filter groups as stacked rows. Each row is a horizontal scroller holding a linear layout
 * of item labels. setDataList creates one row per group, and updateMenu fills a row from its
 * group's items. A tap selects one item within its group, refills that row and reports the group
 * title, group index, item name and item index.
 */
package com.bilibili.bangumi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie index's filter bar: one row per filter group, each row its items; a tap on an item selects it
 * in its row and tells the listener (the group's title, the group's index, the item's name, the item's index).
 */
public class BangumiMovieFilterLayout extends LinearLayout {
    /**
     * Starts empty, so updateMenu and reset do nothing before setDataList is called.
     */
    private ArrayList<FilterGroup> groups = new ArrayList<>();
    private FilterSelectListener listener;

    public static class FilterGroup {
        public String title;
        public List<FilterItem> items;
    }

    public static class FilterItem {
        public String name;
        public boolean selected;
    }

    public interface FilterSelectListener {
        void onMenuItemClick(String filterChoose, int menuClickPosition, String filterValue, int filterListPosition);
    }

    public BangumiMovieFilterLayout(Context context) {
        this(context, null);
    }

    public BangumiMovieFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The scroller and inner row are created first and filled by updateMenu, which relies on this
     * nesting of scroller, then row, then labels.
     */
    public void setDataList(ArrayList<FilterGroup> groups) {
        this.groups = groups;
        removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            LinearLayout row = new LinearLayout(getContext());
            scroll.addView(row);
            addView(scroll);
            updateMenu(i);
        }
    }

    public void setOnFilterMenuItemClickL(FilterSelectListener listener) {
        this.listener = listener;
    }

    /** Shows group {@code index}'s items again, the selected one marked. */
    public void updateMenu(int index) {
        // Skips indexes outside the groups or beyond the rows built, for example when updateMenu
        // is called for a group added to the list after setDataList.
        if (index < 0 || index >= groups.size() || index >= getChildCount()) {
            return;
        }
        final FilterGroup group = groups.get(index);
        // Reads the inner row that setDataList placed as the scroller's only child.
        LinearLayout row = (LinearLayout) ((HorizontalScrollView) getChildAt(index)).getChildAt(0);
        row.removeAllViews();
        // 8 dp converted to pixels; at density 2.0 this gives 16 px of padding on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < group.items.size(); i++) {
            final FilterItem item = group.items.get(i);
            TextView text = new TextView(getContext());
            text.setText(item.name);
            text.setPadding(padding, padding, padding, padding);
            text.setTextColor(item.selected ? Color.WHITE : Color.DKGRAY);
            text.setBackgroundColor(item.selected ? 0xFFFB7299 : Color.TRANSPARENT);
            final int groupIndex = index;
            final int itemIndex = i;
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is cleared and set only within this group; other rows keep their
                    // choice.
                    for (FilterItem other : group.items) {
                        other.selected = other == item;
                    }
                    // The whole row is rebuilt, with new labels and listeners, rather than the
                    // colours of two labels being changed.
                    updateMenu(groupIndex);
                    if (listener != null) {
                        listener.onMenuItemClick(group.title, groupIndex, item.name, itemIndex);
                    }
                }
            });
            row.addView(text);
        }
    }

    /** Selects each group's first item. */
    public void reset() {
        for (int i = 0; i < groups.size(); i++) {
            List<FilterItem> items = groups.get(i).items;
            for (int j = 0; j < items.size(); j++) {
                // Marks index 0 as selected and clears the rest; a group with no items is left
                // empty.
                items.get(j).selected = j == 0;
            }
            updateMenu(i);
        }
    }
}

/*
 * Shows one text chip per category, as (value, name) pairs, and keeps at most one value selected,
 * which is -1 when nothing is chosen. The values list lines up index-by-index with the child
 * chips. setSelected relies on that order to highlight only the chip whose value matches.
 */
package com.bilibili.bililive.painting.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.Pair2;
import tv.danmaku.bili.widget.FlowLayout;

/** Categories (value, name), one chip each; a tap selects one. The value is -1 until one is chosen. */
public class SelectableCategoryFlowLayout extends FlowLayout {
    /**
     * Entry i is the value of child chip i. setCategories rebuilds both together.
     */
    private final List<Integer> values = new ArrayList<>();
    private int selectedValue = -1;

    public SelectableCategoryFlowLayout(Context context) {
        super(context);
    }

    public SelectableCategoryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategories(List<Pair2<Integer, String>> categories) {
        // Old chips, values and the selection are all reset, so a new category list always starts
        // with nothing selected.
        removeAllViews();
        values.clear();
        selectedValue = -1;
        for (final Pair2<Integer, String> category : categories) {
            values.add(category.first);
            TextView chip = new TextView(getContext());
            chip.setText(category.second);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(category.first);
                }
            });
            addView(chip);
        }
    }

    public void setSelected(int value) {
        // A value that is not shown falls back to -1, which unhighlights every chip. With values
        // [3, 5], setSelected(5) highlights child 1, and setSelected(9) highlights none.
        selectedValue = values.contains(value) ? value : -1;
        for (int i = 0; i < getChildCount(); i++) {
            // The Integer is unboxed against the int, so values are compared by number and not by
            // object identity.
            getChildAt(i).setSelected(values.get(i) == selectedValue);
        }
    }

    public int getCategoryValue() {
        return selectedValue;
    }
}

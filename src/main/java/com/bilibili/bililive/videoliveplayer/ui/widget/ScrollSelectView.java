/*
 * Fills a vertical LinearLayout inside the scroll view with items 1..maxNum; child index i shows
 * number i + 1, and markSelected relies on that to flag the one equal to selectedNum. Taps go
 * through select, which checks the range, marks and notifies; setSelectedNum marks without
 * notifying.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A scrolling column of the numbers 1 to a maximum; a tap selects a number and tells the listener. */
public class ScrollSelectView extends ScrollView {
    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }

    private final LinearLayout column;
    private OnItemSelectedListener listener;
    private int maxNum;
    /**
     * Starts at 1 so the first item is selected by default.
     */
    private int selectedNum = 1;

    public ScrollSelectView(Context context) {
        this(context, null);
    }

    public ScrollSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        // Reports the current number at once, but only if setMaxNum already made it valid; with
        // maxNum still 0 nothing is sent, so setMaxNum has to come first.
        select(selectedNum);
    }

    public void setSelectedNum(int num) {
        // No range check and no callback; a number outside 1..maxNum leaves nothing marked.
        selectedNum = num;
        markSelected();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        // Rebuilds all items but keeps selectedNum, e.g. 3 stays selected when the maximum goes
        // from 5 to 10.
        column.removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= maxNum; i++) {
            final int num = i;
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(num);
                }
            });
            column.addView(item);
        }
        markSelected();
    }

    private void select(int num) {
        // Numbers outside 1..maxNum change nothing and the listener is not called.
        if (num < 1 || num > maxNum) {
            return;
        }
        selectedNum = num;
        markSelected();
        if (listener != null) {
            listener.onItemSelected(num);
        }
    }

    private void markSelected() {
        for (int i = 0; i < column.getChildCount(); i++) {
            // Example: selectedNum 3 marks child index 2.
            column.getChildAt(i).setSelected(i + 1 == selectedNum);
        }
    }
}

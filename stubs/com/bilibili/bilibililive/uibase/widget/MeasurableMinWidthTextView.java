package com.bilibili.bilibililive.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the maker's widget library: a text view at least as wide as a given sample text
 * (the widest value of its column), so that a column of numbers lines up.
 */
public class MeasurableMinWidthTextView extends TextView {
    public MeasurableMinWidthTextView(Context context) {
        super(context);
    }

    public MeasurableMinWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStaffStr(String sample) {
        int width = sample == null ? 0 : (int) Math.ceil(getPaint().measureText(sample));
        setMinWidth(width + getPaddingLeft() + getPaddingRight());
    }
}

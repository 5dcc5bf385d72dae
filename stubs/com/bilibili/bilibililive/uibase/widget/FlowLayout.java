/*
 * Stand-in for the maker's flow layout widget under its second package name: the same flow layout.
 */
package com.bilibili.bilibililive.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends tv.danmaku.bili.widget.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

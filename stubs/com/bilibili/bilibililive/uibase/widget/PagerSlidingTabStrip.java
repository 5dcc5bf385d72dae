package com.bilibili.bilibililive.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the maker's widget library: the tab strip under its other package name. */
public class PagerSlidingTabStrip extends tv.danmaku.bili.widget.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

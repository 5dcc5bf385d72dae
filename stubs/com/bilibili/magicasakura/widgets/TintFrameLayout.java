package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the theming library's frame layout: a plain FrameLayout (one theme here, nothing to tint).
 */
public class TintFrameLayout extends FrameLayout {

    public TintFrameLayout(Context context) {
        super(context);
    }

    public TintFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for the theming library's tinted progress bar: a plain ProgressBar. */
public class TintProgressBar extends ProgressBar {
    public TintProgressBar(Context context) {
        super(context);
    }

    public TintProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** Stand-in for the theming library's switch with tint support: a plain SwitchCompat. */
public class TintSwitchCompat extends SwitchCompat {

    public TintSwitchCompat(Context context) {
        super(context);
    }

    public TintSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

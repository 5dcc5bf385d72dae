package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/** Stand-in for the theming library's CheckBox with tint support: a plain AppCompatCheckBox. */
public class TintCheckBox extends AppCompatCheckBox {

    public TintCheckBox(Context context) {
        super(context);
    }

    public TintCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

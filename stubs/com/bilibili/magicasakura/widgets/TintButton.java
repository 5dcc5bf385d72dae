package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** Stand-in for the theming library's Button with tint support: a plain AppCompatButton. */
public class TintButton extends AppCompatButton {

    public TintButton(Context context) {
        super(context);
    }

    public TintButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

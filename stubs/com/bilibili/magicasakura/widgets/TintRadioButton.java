package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * Stand-in for the theming library's radio button: a plain support radio button (themes are not switched).
 */
public class TintRadioButton extends AppCompatRadioButton {
    public TintRadioButton(Context context) {
        super(context);
    }

    public TintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tints the radio's button with a color state list resource. */
    public void setCompoundButtonTintList(int colorListRes) {
        android.support.v4.widget.CompoundButtonCompat.setButtonTintList(this,
                android.support.v4.content.ContextCompat.getColorStateList(getContext(), colorListRes));
    }
}

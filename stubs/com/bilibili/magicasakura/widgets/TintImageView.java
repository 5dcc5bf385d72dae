package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for the theming library's tintable image view: an image view whose tint can be set
 * from a colour resource id.
 */
public class TintImageView extends AppCompatImageView {
    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageTintList(int colorResId) {
        ColorStateList tint = ContextCompat.getColorStateList(getContext(), colorResId);
        setImageTintList(tint);
    }
}

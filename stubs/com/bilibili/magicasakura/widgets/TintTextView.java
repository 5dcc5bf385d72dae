package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Stand-in for the theming library's text view: a plain AppCompatTextView whose text colour can be
 * set from a colour resource; tint() re-applies that colour.
 */
public class TintTextView extends AppCompatTextView {

    private int textColorId;

    public TintTextView(Context context) {
        super(context);
    }

    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextColorById(int colorId) {
        textColorId = colorId;
        setTextColor(ContextCompat.getColorStateList(getContext(), colorId));
    }

    public void tint() {
        if (textColorId != 0) {
            setTextColorById(textColorId);
        }
    }

    /** Tints the left, top, right and bottom compound drawables with color resources (0: untinted). */
    public void setCompoundDrawableTintList(int left, int top, int right, int bottom) {
        android.graphics.drawable.Drawable[] drawables = getCompoundDrawables();
        int[] colors = {left, top, right, bottom};
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null && colors[i] != 0) {
                android.support.v4.graphics.drawable.DrawableCompat.setTintList(
                        android.support.v4.graphics.drawable.DrawableCompat.wrap(drawables[i].mutate()),
                        ContextCompat.getColorStateList(getContext(), colors[i]));
            }
        }
    }
}

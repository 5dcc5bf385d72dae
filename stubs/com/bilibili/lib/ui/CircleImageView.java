package com.bilibili.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the maker's UI library: a round avatar image, drawn here as a plain image. */
public class CircleImageView extends ImageView {
    private int thumbWidth;
    private int thumbHeight;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No image pipeline stands behind this view, so it has no drawee hierarchy. */
    public Object getHierarchy() {
        return null;
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
    }
}

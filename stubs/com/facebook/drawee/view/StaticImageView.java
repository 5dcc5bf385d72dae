package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the image library's static (not animated) drawee view: see {@link GenericDraweeView}.
 */
public class StaticImageView extends GenericDraweeView {
    public StaticImageView(Context context) {
        super(context);
    }

    public StaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The best URL to load for this view's size: the one given (no size variants are known). */
    public String getBestUri(String url) {
        return url;
    }
}

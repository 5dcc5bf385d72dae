package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Fresco's drawee view (Fresco's native pipeline can't start under Robolectric):
 * a {@link GenericDraweeView} that the program's image loader fills.
 */
public class SimpleDraweeView extends GenericDraweeView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

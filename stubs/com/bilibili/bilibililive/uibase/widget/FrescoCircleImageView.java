package com.bilibili.bilibililive.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.lib.ui.CircleImageView;

/** Stand-in for the UI library's round avatar on the image library: the same round image as CircleImageView. */
public class FrescoCircleImageView extends CircleImageView {

    public FrescoCircleImageView(Context context) {
        super(context);
    }

    public FrescoCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

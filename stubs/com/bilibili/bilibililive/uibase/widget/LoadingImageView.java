/*
 * Same loading view under this package; attachTo adds a new one centred in a RelativeLayout.
 */
package com.bilibili.bilibililive.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** Stand-in for the maker's widget library: the loading state view under its other package name. */
public class LoadingImageView extends tv.danmaku.bili.widget.LoadingImageView {
    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LoadingImageView attachTo(RelativeLayout parent) {
        LoadingImageView view = new LoadingImageView(parent.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(view, params);
        return view;
    }
}

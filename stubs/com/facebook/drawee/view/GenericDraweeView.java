package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

import app.live.ui.GenericDraweeHierarchy;

/**
 * Stand-in for the image library's drawee view (the library's native pipeline can't start under the host):
 * a plain ImageView that keeps an aspect ratio when one is set.
 */
public class GenericDraweeView extends ImageView {
    private float aspectRatio;
    private DraweeController controller;
    private GenericDraweeHierarchy hierarchy;

    public GenericDraweeView(Context context) {
        super(context);
    }

    public GenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }

    public DraweeController getController() {
        return controller;
    }

    /** Keeps the controller; no image is fetched or drawn. */
    public void setController(DraweeController controller) {
        this.controller = controller;
    }

    public GenericDraweeHierarchy getHierarchy() {
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchy(this);
        }
        return hierarchy;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }
}

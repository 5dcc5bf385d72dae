package com.bilibili.lib.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.StaticImageView;

/**
 * Stand-in for the maker's image library: an image view whose height follows its width
 * by a ratio (0 keeps the measured height); a static drawee view, so it takes a controller.
 */
public class ScalableImageView extends StaticImageView {
    private double heightRatio;
    private int roundRadius;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public void setHeightRatio(float ratio) {
        setHeightRatio((double) ratio);
    }

    public void setHeightRatio(int ratio) {
        setHeightRatio((double) ratio);
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * heightRatio));
        }
    }
}

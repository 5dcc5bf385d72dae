package com.bilibili.lib.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the maker's image library: an image view whose height follows its width
 * by a ratio (0 keeps the measured height).
 */
public class ScalableImageView extends ImageView {
    private double heightRatio;
    private int roundRadius;
    private int thumbWidth;
    private int thumbHeight;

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

    public void setThumbWidth(int width) {
        thumbWidth = width;
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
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

/*
 * Crops the drawee image to a circle with Fresco rounding and, for a positive border width,
 * strokes a ring whose outer edge touches the view's shorter side.
 */
package com.bilibili.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.GenericDraweeView;

/** Stand-in for the maker's UI library: a round avatar image, drawn here as a plain drawee image. */
public class CircleImageView extends GenericDraweeView {
    private int thumbWidth;
    private int thumbHeight;
    private int borderColor;
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
        getHierarchy().setRoundingParams(com.facebook.drawee.generic.RoundingParams.asCircle());
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(com.facebook.drawee.generic.RoundingParams.asCircle());
    }

    /** The ring around the avatar: its colour and width in pixels. */
    public void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float r = (Math.min(getWidth(), getHeight()) - borderWidth) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
    }
}

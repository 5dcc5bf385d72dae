package com.bilibili.bilibililive.uibase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the maker's widget library: a text view whose letters are drawn with an outline (outer colour)
 * of the stroke size around their fill (inner colour), so that they read over the video.
 */
public class StrokeTextView extends TextView {
    private int strokeSize;
    private int outerColor = 0xFF000000;
    private int innerColor = 0xFFFFFFFF;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        invalidate();
    }

    public void setOuterColor(int color) {
        this.outerColor = color;
        invalidate();
    }

    public void setInnerColor(int color) {
        this.innerColor = color;
        setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeSize > 0) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize * 2);
            setTextColor(outerColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(innerColor);
        }
        super.onDraw(canvas);
    }
}

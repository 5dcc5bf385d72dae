/*
 * Fills a translucent rectangle from the left edge in proportion to progress over max, then draws
 * the text on top of it.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text over a bar filled to the share of progress it is given. */
public class PercentBarTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int max;

    public PercentBarTextView(Context context) {
        this(context, null);
    }

    public PercentBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FB7299);
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public float getPercent() {
        // A max of 0 or below gives 0 and values over max cap at 1; e.g. 30 of 120 is 0.25.
        return max <= 0 ? 0f : Math.min(1f, (float) progress / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 400 at 0.25 fills 100px; drawn before super so the text stays above the
        // bar.
        canvas.drawRect(0, 0, getWidth() * getPercent(), getHeight(), paint);
        super.onDraw(canvas);
    }
}

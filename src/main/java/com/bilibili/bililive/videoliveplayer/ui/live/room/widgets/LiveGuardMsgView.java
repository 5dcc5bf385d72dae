/*
 * Draws a rounded box behind its children, with the fill and stroke set by callers. An optional
 * tag drawable is painted over the children in the top-left corner. Each setter changes the shared
 * GradientDrawable or the tag, then invalidates.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A guard's line in the chat list: a rounded box in the guard's colours, with the guard's tag at its corner. */
public class LiveGuardMsgView extends LinearLayout {
    private final GradientDrawable box = new GradientDrawable();
    private Drawable anchor;

    public LiveGuardMsgView(Context context) {
        this(context, null);
    }

    public LiveGuardMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(box);
        setWillNotDraw(false);
    }

    /**
     * Overridden to recolour the rounded box; the inherited method would replace the background
     * with a plain, square colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        box.setColor(color);
        invalidate();
    }

    public void setBackgroundStrokeColor(int color) {
        // A 1 dp stroke, never thinner than one pixel.
        box.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        invalidate();
    }

    public void setAnchorDrawable(Drawable drawable) {
        anchor = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The tag is drawn after the children so that it sits on top of them, as a square half the
        // view's height; for example a height of 60 gives 30 by 30.
        super.dispatchDraw(canvas);
        if (anchor != null) {
            int size = getHeight() / 2;
            anchor.setBounds(0, 0, size, size);
            anchor.draw(canvas);
        }
    }
}

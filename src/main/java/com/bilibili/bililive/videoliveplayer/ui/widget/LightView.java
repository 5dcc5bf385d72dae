/*
 * Draws twelve translucent pie wedges from the view's centre.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Rays of light behind a splash image: pale wedges around the centre, turned by the splash's animation. */
public class LightView extends View {
    private static final int RAYS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LightView(Context context) {
        this(context, null);
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x40FFF3B0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The larger half-size, so the wedges reach the far edges along the longer side.
        float r = Math.max(cx, cy);
        for (int i = 0; i < RAYS; i++) {
            // Wedge i starts at i*30 degrees and spans 15, half its slot, leaving equal gaps;
            // useCenter true closes each arc into a wedge.
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, i * 360f / RAYS, 360f / RAYS / 2, true, paint);
        }
    }
}

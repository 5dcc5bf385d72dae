/*
 * Draws a battery gauge for the player's overlay. Each time the view is attached, it reads the
 * last battery-changed broadcast once and stores the charge as a fraction from 0 to 1. onDraw
 * outlines the view and fills an inner bar to that fraction in the primary colour. The level is
 * taken only on attach, so it does not follow changes while the view stays attached.
 */
package tv.danmaku.videoclipplayer.ui.player.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/** The battery gauge on the player's overlay: an outlined cell filled to the battery's level in the primary colour. */
public class ClipBatteryView2 extends View {
    /**
     * One paint serves both shapes: onDraw switches it from stroke to fill between the outline and
     * the bar.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int primaryColor = 0xFFFFFFFF;
    /**
     * Charge as a fraction from 0 to 1. It starts full, and stays full when no broadcast can be
     * read.
     */
    private float level = 1f;

    public ClipBatteryView2(Context context) {
        this(context, null);
    }

    public ClipBatteryView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        // Redraws so that the new colour shows at once.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null receiver reads the sticky broadcast without subscribing to it, so nothing has to
        // be unregistered on detach.
        Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int value = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, scale);
            // A level of 45 on a scale of 100 gives 0.45. A missing level defaults to the scale
            // and reads as full. Values are clamped to 0..1, and a scale of 0 or less leaves the
            // gauge full.
            level = scale > 0 ? Math.max(0f, Math.min(1f, value / (float) scale)) : 1f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the height and at least 1 px, so a height of 20 gives 2.
        float stroke = Math.max(1f, getHeight() / 10f);
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The outline is inset by half a stroke, so the whole line falls inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        // The bar starts two strokes in, which leaves a one-stroke gap inside the outline. With
        // width 40, stroke 2 and level 0.5, it runs from 4 to 4 + 32 × 0.5 = 20.
        canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (getWidth() - stroke * 4) * level, getHeight() - stroke * 2, paint);
    }
}

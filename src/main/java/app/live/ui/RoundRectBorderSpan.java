/*
 * Variant of RoundedBackgroundSpan that outlines the rounded rectangle instead of filling it and
 * draws the text in the same color, style.bgColor. Both overridden hooks save and restore the
 * paint settings they change, so the shared paint leaves each call as it came in.
 */
package app.live.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectBorderSpan extends RoundedBackgroundSpan {

    /**
     * Fixed 2-pixel stroke, so the inset in drawBackground is 0.5 + 1 = 1.5 on every side.
     */
    private float strokeWidth = 2;

    public RoundRectBorderSpan(SpanStyle style) {
        super(style);
    }

    @Override
    protected void drawBackground(Canvas canvas, RectF rect, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldWidth = paint.getStrokeWidth();

        final float offset = 0.5f + strokeWidth / 2f; // 内缩半个线宽，让边框完整画在区域内
        paint.setColor(style.bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        RectF r = new RectF(offset + rect.left, offset + rect.top, rect.right - offset, rect.bottom - offset);
        canvas.drawRoundRect(r, style.radius, style.radius, paint);

        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldWidth);
    }

    @Override
    protected void drawTextLine(Canvas canvas, CharSequence text, final int start, final int end, float diff, final float top, final float y, final float h, Paint paint) {
        final int oldColor = paint.getColor();

        paint.setColor(style.bgColor); // 让文字的颜色跟边框的颜色一致
        canvas.drawText(text, start, end, diff, y, paint);
        // 都完成了恢复...
        paint.setColor(oldColor);
    }

}

/*
 * Draws a span as an outlined rounded rectangle, with its text in the same colour, by overriding
 * the parent's background and text-line drawing hooks. Each hook saves the Paint settings it
 * changes, draws, then restores them, so later drawing with that Paint is unaffected.
 */
package app.live.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BorderDrawable extends RoundedBackgroundSpan {
    private float strokeWidth;

    public BorderDrawable(SpanStyle style) {
        super(style);
        this.strokeWidth = 2.0f;
    }

    @Override
    protected void drawBackground(Canvas canvas, RectF rectF, Paint paint) {
        int origStyle = paint.getColor();
        Paint.Style originStyle = paint.getStyle();
        float originStrokeWidth = paint.getStrokeWidth();
        // Insetting by half the stroke plus half a pixel keeps the stroke inside rectF; with the
        // default width of 2 the inset is 1.5 on every side.
        float offset = (this.strokeWidth / 2.0f) + 0.5f;
        paint.setColor(this.style.bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        canvas.drawRoundRect(new RectF(rectF.left + offset, rectF.top + offset, rectF.right - offset, rectF.bottom - offset), this.style.radius, this.style.radius, paint);
        paint.setColor(origStyle);
        paint.setStyle(originStyle);
        paint.setStrokeWidth(originStrokeWidth);
    }

    @Override
    protected void drawTextLine(Canvas canvas, CharSequence line, int start, int end, float baseX, float top, float baseY, float bottom, Paint paint) {
        int oldColor = paint.getColor();
        // The text takes the border colour from style.bgColor rather than the paint's own colour.
        paint.setColor(this.style.bgColor);
        canvas.drawText(line, start, end, baseX, baseY, paint);
        paint.setColor(oldColor);
    }
}

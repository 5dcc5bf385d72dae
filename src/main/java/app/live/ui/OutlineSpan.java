/*
 * A replacement span that draws its text twice with the caller's paint: first a stroke pass in the
 * outline colour and width, then a fill pass in the fill colour on top of it. The color, style and
 * stroke width it changes are saved and restored afterwards, so later text drawn with the same
 * paint isn't affected.
 */
package app.live.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

public class OutlineSpan extends ReplacementSpan {
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;

    public OutlineSpan(int fillColor, int strokeColor, int strokeWidth) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        int prevColor = paint.getColor();
        Paint.Style prevStyle = paint.getStyle();
        float prevWidth = paint.getStrokeWidth();
        // Outline pass first, then the fill is drawn on top of it
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawText(text, start, end, x, y, paint);
        // Restore the shared paint
        paint.setColor(prevColor);
        paint.setStyle(prevStyle);
        paint.setStrokeWidth(prevWidth);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fontMetrics) {
        // fontMetrics is left untouched, so the line height comes from the paint's own metrics;
        // the width is the plain measured text width.
        return (int) paint.measureText(text, start, end);
    }
}

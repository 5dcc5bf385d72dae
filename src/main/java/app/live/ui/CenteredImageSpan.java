/*
 * An ImageSpan that draws its drawable vertically centred in the line rather than sitting on the
 * baseline. getSize reports font metrics sized to the drawable's bounds so the line grows to fit
 * the image. draw translates the canvas so the image's midpoint lands at the middle of the line
 * box, shifted by baselineOffset.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Extra upward shift in pixels; half of it is taken off the vertical translation in draw.
     */
    float baselineOffset;

    public CenteredImageSpan(Drawable b, float offset) {
        super(b);
        this.baselineOffset = offset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b instanceof BitmapDrawable) {
            // skip recycled target
            Bitmap bitmap = ((BitmapDrawable) b).getBitmap();
            // Drawing a recycled bitmap throws, so the span draws nothing instead.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        canvas.save();
        // Example: top 0, bottom 40, bounds bottom 20 and offset 0 give (40 - 20) / 2 = 10, so the
        // image covers 10 to 30, centred in the 0 to 40 line.
        float baselinePos = top + bottom - b.getBounds().bottom - baselineOffset;
        int transY = Math.round(baselinePos / 2.0f);
        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable b = getDrawable();
        Rect rect = b.getBounds();
        if (fm != null) {
            FontMetricsInt paintFmi = paint.getFontMetricsInt();
            int pheight = paintFmi.bottom - paintFmi.top;
            int sheight = rect.bottom - rect.top;
            // descent - ascent equals sheight up to integer rounding, so the line is as tall as
            // the image; sheight 40 and pheight 20 give descent 15 and ascent -25.
            int baseline = sheight / 2 - pheight / 4;
            int top = sheight / 2 + pheight / 4;
            fm.descent = baseline;
            fm.bottom = baseline;
            fm.ascent = -top;
            fm.top = -top;
        }
        // The right edge is the width only when the bounds start at 0.
        return rect.right;
    }
}

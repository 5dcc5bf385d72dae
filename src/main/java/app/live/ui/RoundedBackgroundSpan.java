/*
 * Replaces a text range with a pill: a rounded rectangle in the style's background colour, with
 * the text drawn on it in its own colour, padded and optionally at its own text size. getSize
 * gives the layout the padded width and widens the line's top and bottom by the vertical padding.
 * draw renders the pill into a bitmap once, draws that bitmap on later calls, and centres it
 * vertically in the line. Both wrap their work in withTextSize.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    public static final String TAG = RoundedBackgroundSpan.class.getName();

    /**
     * Mutable settings read at measure and draw time. A textSize of zero or less keeps the paint's
     * own size, and radius is in canvas pixels.
     */
    public static class SpanStyle {
        public int radius = 6;
        public int bgColor = Color.TRANSPARENT, textColor;
        public int paddingLeft, paddingTop, paddingRight, paddingBottom;
        public float textSize = -1;

        public SpanStyle(int bgColor, int textColor) {
            this(bgColor, textColor, 6);
        }

        public SpanStyle(int bgColor, int textColor, int radius) {
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.radius = radius;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
        }
    }

    /**
     * Built on the first draw and reused by every later draw while not recycled, so its content is
     * fixed at that first draw. The counters only feed debug logs.
     */
    private Bitmap cachedBitmap;
    private int cachedDrawCount, newDrawCount;

    protected SpanStyle style;

    public RoundedBackgroundSpan(SpanStyle style) {
        this.style = style;
    }

    /**
     * Rounded to whole pixels: text 52.4 wide with 8 px padding on each side gives 68.
     */
    protected float measureWidth(Paint paint, CharSequence text, int start, int end) {
        return Math.round(paint.measureText(text, start, end) + style.paddingLeft + style.paddingRight);
    }

    protected void drawBackground(Canvas canvas, RectF rect, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.bgColor);
        canvas.drawRoundRect(rect, style.radius, style.radius, paint);
    }

    protected void drawTextLine(Canvas canvas, CharSequence text, int start, int end, float left, float top, float baseline, float bottom, Paint paint) {
        paint.setColor(style.textColor);
        canvas.drawText(text, start, end, left, baseline, paint);
    }

    /**
     * Restores the original size afterwards so other text drawn with the same Paint keeps its
     * size.
     */
    protected void withTextSize(Paint paint, Runnable block) {
        if (style.textSize <= 0) {
            block.run();
        } else {
            float originalTextSize = paint.getTextSize();
            paint.setTextSize(style.textSize);
            block.run();
            paint.setTextSize(originalTextSize);
        }
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, int y, final int bottom, final Paint paint) {
        if (style == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        withTextSize(paint, new Runnable() {
            @Override
            public void run() {
                // we draw

                paint.setAlpha(255); // we draw fully opaque text

                float lineHeight = paint.descent() - paint.ascent() + style.paddingTop + style.paddingBottom;
                // justifyY centres the pill. A line from top 0 to bottom 60 with a 40 px pill
                // gives 10, so the pill spans 10 to 50; a line shorter than the pill gives 0 and
                // the pill fills it.
                float topLine = top, justifyY = Math.max((bottom - top - lineHeight) / 2, 0);
                topLine += justifyY;
                float bottomLine = bottom - justifyY;
                if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                    float l = x;
                    float t = topLine;
                    float width = measureWidth(paint, text, start, end);
                    float h = bottomLine - topLine;
                    RectF rect = new RectF(0, 0, width, h);
                    // Sized from the measured width and the centred height, truncated to whole
                    // pixels.
                    cachedBitmap = Bitmap.createBitmap((int) (rect.right - rect.left), (int) (rect.bottom - rect.top), Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(cachedBitmap);

                    drawBackground(bitmapCanvas, rect, paint);
                    float lineLeft = style.paddingLeft;
                    drawTextLine(bitmapCanvas, text, start, end, lineLeft, 0, y - justifyY, h, paint);
                    canvas.drawBitmap(cachedBitmap, l, t, paint);
                    newDrawCount++;
                    ErrorLogger.logDebug(TAG, String.format(StringDecoder.decode(new byte[]{}), hashCode(), newDrawCount));
                } else {
                    // On the cached path the stored pill is placed at the current x and the
                    // centred top.
                    canvas.drawBitmap(cachedBitmap, x, topLine, paint);
                    cachedDrawCount++;
                    ErrorLogger.logDebug(TAG, String.format(StringDecoder.decode(new byte[]{}), hashCode(), cachedDrawCount));
                }
            }
        });

    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final FontMetricsInt fm) {
        if (style == null)
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        // A one-element array lets the anonymous Runnable hand back the width.
        final int[] width = {0};
        withTextSize(paint, new Runnable() {
            @Override
            public void run() {
                // we measure
                if (fm != null) {
                    FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                    // Only top and bottom are widened by the padding; ascent and descent are left
                    // as the caller filled them.
                    fm.top = fontMetricsInt.ascent - style.paddingTop;
                    fm.bottom = fontMetricsInt.descent + style.paddingBottom;
                }
                width[0] = (int) measureWidth(paint, text, start, end);
            }
        });
        return width[0];
    }
}

/*
 * Draws a span of text as a tag: the text sits inside a stroked, round-cornered rectangle with its
 * own padding and colours, centred vertically in the line. getSize reports the tag width and
 * extends the line's font metrics by the vertical padding. draw renders border and text into a
 * bitmap once, then paints that bitmap. Both do their work through runWithStyleTextSize, so
 * measuring and drawing use the same text size and the shared Paint's size is restored afterwards.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import tv.danmaku.android.log.BLog;

public class RoundedTagSpan extends ReplacementSpan {
    public static final String TAG = RoundedTagSpan.class.getName();
    protected SpanStyle style;
    private CornerPathEffect cornerEffect;
    /**
     * Filled on the first draw and reused by every later draw, whatever text, range or paint that
     * call passes.
     */
    private Bitmap cachedBitmap;
    private int drawCount;
    private int cacheHitCount;

    public RoundedTagSpan(SpanStyle style) {
        this.style = style;
        // Built once from the radius at construction, so later changes to style.cornerRadius do
        // not change the corners.
        this.cornerEffect = new CornerPathEffect(this.style.cornerRadius);
    }

    protected float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        // Text width plus horizontal padding, rounded; for example 37.4 + 6 + 6 = 49.4 gives 49.
        return Math.round(paint.measureText(text, start, end) + style.paddingLeft + style.paddingRight);
    }

    protected void drawBorder(Canvas canvas, RectF bounds, Paint paint) {
        Path borderPath = new Path();
        // The path is inset by half the stroke because a stroke is centred on its path; with
        // strokeWidth 2 the inset is 1, so the line stays inside the bounds. Integer division
        // makes a strokeWidth of 3 give 1 as well.
        final int d = this.style.strokeWidth / 2;
        borderPath.moveTo(bounds.left + d, bounds.top + d);
        borderPath.lineTo(bounds.right - d, bounds.top + d);
        borderPath.lineTo(bounds.right - d, bounds.bottom - d);
        borderPath.lineTo(bounds.left + d, bounds.bottom - d);
        borderPath.close();

        paint.setColor(style.borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(this.style.strokeWidth);
        paint.setPathEffect(this.cornerEffect);
        canvas.drawPath(borderPath, paint);
    }

    protected void drawTagText(Canvas canvas, CharSequence text, int start, int end, float x, float top, float y, float bottom, Paint paint) {
        // Resets what drawBorder left on the shared paint: path effect, stroke width and stroke
        // style.
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    protected void runWithStyleTextSize(Paint paint, Runnable proc) {
        // 没有选定style textSize时直接使用paint的textSize
        if (style.textSize <= 0.0f) {
            proc.run();
        } else {
            // 临时使用style的textSize, 结束后恢复原paint的textSize
            float originTextSize = paint.getTextSize();

            paint.setTextSize(style.textSize);
            proc.run();
            paint.setTextSize(originTextSize);
        }
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        if (style == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }

        runWithStyleTextSize(paint, new Runnable() {
            @Override
            public void run() {
                // Tag height is text height plus vertical padding, and padding centres the tag in
                // the line box. Example: top 0, bottom 40 and height 30 give padding 5, so the tag
                // spans 5 to 35. A tag taller than the line gets padding 0 and takes the full line
                // height.
                float height = paint.descent() - paint.ascent() + style.paddingTop + style.paddingBottom;
                float padding = Math.max((bottom - top - height) / 2.0f, 0.0f);
                float spanTop = top + padding;
                float spanBottom = bottom - padding;

                // 已有缓存的bitmap时直接绘制
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    canvas.drawBitmap(cachedBitmap, x, spanTop, paint);

                    ++cacheHitCount;
                    BLog.d(TAG, String.format(StringDecoder.decode(new byte[]{}), hashCode(), cacheHitCount));
                } else {
                    float spanHeight = spanBottom - spanTop;
                    final float textY = y - padding;

                    RectF bounds = new RectF(0, 0, measureTextWidth(paint, text, start, end), spanHeight);
                    // The bitmap is sized to the measured width and span height, truncated to
                    // whole pixels; border and text are drawn from its origin, with the text
                    // starting after paddingLeft.
                    cachedBitmap = Bitmap.createBitmap((int)(bounds.right-bounds.left), (int)(bounds.bottom-bounds.top), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(cachedBitmap);

                    drawBorder(c, bounds, paint);
                    drawTagText(c, text, start, end, style.paddingLeft, 0, textY, spanHeight, paint);
                    canvas.drawBitmap(cachedBitmap, x, spanTop, paint);

                    ++drawCount;
                    BLog.d(TAG, String.format(StringDecoder.decode(new byte[]{}), hashCode(), drawCount));
                }
            }
        });
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final FontMetricsInt fm) {
        if (style == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }

        // A one-element array lets the anonymous Runnable hand the width back.
        final int[] width = new int[1];

        runWithStyleTextSize(paint, new Runnable() {
            @Override
            public void run() {
                if (fm != null) {
                    FontMetricsInt origFm = paint.getFontMetricsInt();
                    // Only top and bottom grow by the padding; ascent and descent keep the font's
                    // values.
                    fm.top = origFm.ascent - style.paddingTop;
                    fm.bottom = origFm.descent + style.paddingBottom;
                }

                width[0] = (int) measureTextWidth(paint, text, start, end);
            }
        });

        return width[0];
    }

    public static class SpanStyle {
        public int strokeWidth = 2;
        public int cornerRadius = 8;
        public int borderColor = 0;
        public int textColor;
        /**
         * A value of 0 or below means the paint's own text size is used.
         */
        public float textSize = -1.0f;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        public SpanStyle(int borderColor, int textColor) {
            // Defaults the corner radius to 8.
            this(borderColor, textColor, 8);
        }

        public SpanStyle(int borderColor, int textColor, int cornerRadius) {
            this.borderColor = borderColor;
            this.textColor = textColor;
            this.cornerRadius = cornerRadius;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
        }
    }
}

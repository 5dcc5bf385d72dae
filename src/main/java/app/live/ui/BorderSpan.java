/*
 * Replacement span that draws its text range inside a stroked border with rounded corners. getSize
 * reports the padded width and widens the line's font-metric top and bottom by the vertical
 * padding. draw centres a bitmap vertically in the line, renders the border and the text into it
 * once, and then blits that bitmap at the span's x on every call. Both paths run inside
 * withTextSize, so an optional fixed text size applies to measuring and drawing alike, and the
 * paint's own size is put back afterwards.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import tv.danmaku.android.log.BLog;

/**
 * @explain 弹幕中的文本的边框
 */
public class BorderSpan extends ReplacementSpan {

    public static final String TAG = BorderSpan.class.getName();


    /**
     * Appearance settings read by the span; a textSize of zero or below (default -1) keeps the
     * paint's own size.
     */
    public static class BorderConfig {
        public int strokeWidth = 2;
        public int cornerRadius = 8;
        public int borderColor = 0;
        public int textColor;
        public float textSize = -1;

        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        /**
         * Uses a corner radius of 8 together with the field default stroke width of 2.
         */
        public BorderConfig(int border, int text) {
            this(border, text, 8);
        }

        public BorderConfig(int border, int text, int cornerRadius) {
            this.borderColor = border;
            this.textColor =  text;
            this.cornerRadius = cornerRadius;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
        }
    }

    protected BorderConfig config;

    private CornerPathEffect pathEffect;

    public BorderSpan(BorderConfig cfg){
        super();
        this.config = cfg;
        // The corner effect is built once here, so changing config.cornerRadius after construction
        // does not change the drawn corners.
        this.pathEffect = new CornerPathEffect(config.cornerRadius);
    }

    protected float measureTextWidth(Paint paint, CharSequence text, int start, int end){
        // Glyph width plus horizontal padding, rounded to a whole pixel; for example 37.4 + 4 + 4
        // gives 45.4, which rounds to 45.
        return Math.round(paint.measureText(text,start,end) + config.paddingLeft + config.paddingRight);
    }

    protected void drawBorder(Canvas canvas, RectF rect, Paint paint){
        final Path path = new Path();
        // Insets the path by half the stroke so the stroke centred on it stays inside rect;
        // integer division makes a stroke of 2 or 3 both give an inset of 1.
        final int padding = config.strokeWidth / 2;
        path.moveTo(rect.left + padding, rect.top + padding);
        path.lineTo(rect.right - padding , rect.top + padding);
        path.lineTo(rect.right - padding , rect.bottom - padding);
        path.lineTo(rect.left + padding, rect.bottom - padding);
        path.close();

        paint.setColor(config.borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(config.strokeWidth);
        // The corner effect turns the four sharp corners of the closed path into arcs of the
        // configured radius.
        paint.setPathEffect(pathEffect);

        canvas.drawPath(path, paint);
    }

    protected void drawText(Canvas canvas, CharSequence text, int start, int end, float diff, float top, float y, float h, Paint paint){
        // Clears the stroke style, width and path effect that drawBorder left on the shared paint,
        // so the text is filled in textColor rather than outlined.
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.textColor);
        canvas.drawText(text, start, end, diff, y, paint);
    }

    /**
     * drawCount counts renders into a new bitmap and cacheHits counts reuses of the cached one;
     * both only feed the debug log.
     */
    private int drawCount = 0;
    private int cacheHits = 0;

    /**
     * Runs the block with config.textSize on the paint when it is positive, then restores the
     * paint's previous size.
     */
    protected void withTextSize(Paint paint, Runnable runnable){
        if(config.textSize <= 0){
            runnable.run();
        }else{
            final float s = paint.getTextSize();
            paint.setTextSize(config.textSize);
            runnable.run();
            paint.setTextSize(s);
        }
    }

    /**
     * Built on the first draw and reused afterwards; nothing in this class clears it, so later
     * draws show the first rendering even if the text, config or paint change.
     */
    private Bitmap cachedBitmap;

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float diff, final int top, final int y, final int bottom, final Paint paint) {
        if(config == null){
            throw new IllegalStateException(app.live.ui.StringDecoder.decode(new byte[]{}));
        }

        withTextSize(paint, new Runnable() {
            @Override
            public void run() {
                // Content height is the font's ascent-to-descent span plus the vertical padding.
                final float th = paint.descent() - paint.ascent() + config.paddingTop +config.paddingBottom;
                float offset = Math.max((bottom - top - th) / 2f, 0); // 竖直居中
                // For top 0, bottom 40 and a content height of 30, offset is 5, so the bitmap
                // starts at 5 and strokeHeight below is 30; if the line is shorter than the
                // content, offset is 0 and the bitmap fills the line.
                final float bitmapTop = top + offset;
                final float h = bottom - offset;

                // A recycled bitmap can't be drawn, so that case falls through to a rebuild.
                if(cachedBitmap != null && !cachedBitmap.isRecycled()){
                    canvas.drawBitmap(cachedBitmap, diff, bitmapTop, paint);
                    cacheHits ++;
                    BLog.d(TAG, String.format(app.live.ui.StringDecoder.decode(new byte[]{}), hashCode(), cacheHits));
                }else{
                    // 边框高度等于整个Span高度
                    final float strokeHeight = h - bitmapTop;
                    // 文本基线
                    final float y2 = y - top - offset;

                    // Same width that getSize reported; y2 above moves the baseline into bitmap
                    // coordinates, e.g. y 30 with top 0 and offset 5 gives 25.
                    RectF rect = new RectF(0, 0, measureTextWidth(paint, text, start, end), strokeHeight);

                    // Bitmap.createBitmap throws for a width or height of zero, so the measured
                    // width and strokeHeight must each be at least one pixel.
                    cachedBitmap = Bitmap.createBitmap((int)(rect.right - rect.left), (int)(rect.bottom - rect.top), Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(cachedBitmap);

                    // 画边框
                    drawBorder(bitmapCanvas, rect, paint);
                    // Text starts at x = paddingLeft inside the bitmap, on top of the border.
                    drawText(bitmapCanvas, text, start, end, config.paddingLeft, 0, y2, strokeHeight, paint);

                    canvas.drawBitmap(cachedBitmap, diff, bitmapTop, paint);
                    drawCount ++;
                    BLog.d(TAG, String.format(app.live.ui.StringDecoder.decode(new byte[]{}), hashCode(), drawCount));
                }
            }
        });

    }

    @Override
    public int getSize(Paint paint, CharSequence text, final int start, final int end, final Paint.FontMetricsInt fontMetrics) {
        if(config == null){
            throw new IllegalStateException(app.live.ui.StringDecoder.decode(new byte[]{}));
        }
        // The one-element array lets the anonymous Runnable hand back its result, since it can
        // only read effectively final locals.
        final int[] width = new int[1];

        withTextSize(paint, new Runnable() {
            @Override
            public void run() {
                if(fontMetrics != null){
                    Paint.FontMetricsInt paintFM = paint.getFontMetricsInt();
                    // Only top and bottom are widened by the padding; ascent and descent keep the
                    // values the caller passed in.
                    fontMetrics.top = paintFM.ascent - config.paddingTop;
                    fontMetrics.bottom = paintFM.descent + config.paddingBottom;
                }
                width[0] = (int)measureTextWidth(paint, text, start, end);
            }
        });

        return width[0];
    }
}

/*
 * Draws a run of text as an outlined badge with rounded corners, split into two parts by a
 * vertical divider at style.splitIndex. getSize reports the width as the measured text plus
 * horizontal padding and pushes the line metrics out by the vertical padding. draw renders the
 * badge once into an off-screen bitmap and blits that bitmap on later calls. Both go through
 * withTextSize, so a positive style.fontSize is set on the shared Paint only while the work runs.
 * SpanStyle holds colour, radius, padding and split settings, and its defaults are turned into
 * pixels from the application context when the class loads.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class BadgeSpan extends ReplacementSpan {
    public static final String TAG = BadgeSpan.class.getName();

    protected BadgeSpan.SpanStyle style;
    private CornerPathEffect cornerEffect;
    /**
     * Cached rendering of the badge; while it is set and not recycled, draw blits it for every
     * later call.
     */
    private Bitmap bitmap;

    /**
     * Counts fresh renders and cached blits; both counts go to the debug log after each draw.
     */
    private int drawCount;
    private int bitmapDrawCount;

    public BadgeSpan(BadgeSpan.SpanStyle style) {
        this.style = style;
        cornerEffect = new CornerPathEffect(this.style.cornerRadius);
    }

    /**
     * Strokes the outline in style.color, then puts back the Paint's colour, style and stroke
     * width, because the caller goes on drawing text with the same Paint.
     */
    private void drawRoundRectBorder(Canvas c, float x1, float y1, float x2, float y2, Paint p) {
        int originColor = p.getColor();
        Paint.Style originStyle = p.getStyle();
        float originStrokeWidth = p.getStrokeWidth();

        p.setColor(style.color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(BadgeSpan.SpanStyle.DEFAULT_STROKE);

        // Insets the rectangle by half the stroke plus half a pixel so the stroke stays inside the
        // bitmap; with the fallback stroke of 2, d is 1.5 and a 40x20 badge is outlined from
        // (1.5,1.5) to (38.5,18.5).
        float d = BadgeSpan.SpanStyle.DEFAULT_STROKE / 2f + 0.5f;
        RectF borderRect = new RectF(x1 + d, y1 + d, x2 - d, y2 - d);
        c.drawRoundRect(borderRect, style.cornerRadius, style.cornerRadius, p);

        p.setColor(originColor);
        p.setStyle(originStyle);
        p.setStrokeWidth(originStrokeWidth);
    }

    private void drawDivider(Canvas c, float x1, float y1, float x2, float y2, Paint p) {
        int originColor = p.getColor();
        float originStrokeWidth = p.getStrokeWidth();

        p.setColor(style.color);
        // Uses whatever stroke width the Paint already has, in style.color.
        c.drawLine(x1, y1, x2, y2, p);

        p.setStrokeWidth(originStrokeWidth);
        p.setColor(originColor);
    }

    protected float measureWidth(Paint paint, CharSequence text, int start, int end) {
        // Rounds to whole pixels so the int cast in getSize loses nothing; a text width of 37.6
        // with paddings of 4 and 4 gives 46.
        return Math.round(paint.measureText(text, start, end) + style.paddingLeft + style.paddingRight);
    }

    // setup the font size during measure and draw process, remember to restore orign text size
    protected void withTextSize(Paint paint, final Runnable runnable) {
        // A non-positive fontSize, such as the default of -1, keeps the Paint's own text size.
        if (style.fontSize <= 0) {
            runnable.run();
            return;
        }
        float originTextSize = paint.getTextSize();
        paint.setTextSize(style.fontSize);
        runnable.run();
        paint.setTextSize(originTextSize);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int baseline, final int bottom, final Paint paint) {
        if (style == null) {
            throw new IllegalStateException(__DecryptUtil.Do(new byte[]{}));
        }

        withTextSize(paint, new Runnable() {
            @Override
            public void run() {
                // The badge height is the font's ascent-to-descent span plus vertical padding, and
                // any spare line height is split evenly above and below; with top 0, bottom 40 and
                // desiredHeight 30, verticalPadding is 5 and the badge spans 5 to 35. A badge
                // taller than the line gets an offset of 0, not a negative one.
                float desiredHeight = (paint.descent() - paint.ascent()) + style.paddingTop + style.paddingBottom;
                float verticalPadding = Math.max((bottom - top - desiredHeight) / 2f, 0);

                float drawTop = top + verticalPadding;
                float drawBottom = bottom - verticalPadding;
                // the badge is rendered once into a bitmap, later draws reuse it
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, x, drawTop, paint);
                    bitmapDrawCount++;
                    DebugLog.getInstance().add(TAG, String.format(__DecryptUtil.Do(new byte[]{}), hashCode(), bitmapDrawCount));
                    return;
                }
                float h = drawBottom - drawTop;

                // splitIndex counts from the span start: characters before it go left of the
                // divider and the rest go right.
                int splitIndex = start + style.splitIndex;
                CharSequence leftPart = "";
                CharSequence rightPart = "";
                if (splitIndex >= start) {
                    leftPart = text.subSequence(start, splitIndex);
                }
                if (splitIndex <= end) {
                    rightPart = text.subSequence(splitIndex, end);
                }
                float textY = (baseline - verticalPadding);

                paint.setAntiAlias(true);
                float leftWidth = paint.measureText(leftPart, 0, leftPart.length());
                float rightWidth = paint.measureText(rightPart, 0, rightPart.length());
                // Both parts plus horizontal padding; getSize rounds this same total in
                // measureWidth.
                float w = leftWidth + style.paddingLeft + rightWidth + style.paddingRight;

                // ARGB_8888 keeps the untouched pixels transparent, so only the outline, the text
                // and the divider cover what lies behind.
                bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);

                drawRoundRectBorder(c, 0, 0, w, h, paint);

                int originColor = paint.getColor();
                paint.setColor(style.color);
                c.drawText(leftPart, 0, leftPart.length(), style.paddingLeft, textY, paint);
                // The right part starts right after the left part and the left padding, so there
                // is no gap at the divider.
                c.drawText(rightPart, 0, rightPart.length(), leftWidth + style.paddingLeft, textY, paint);
                paint.setColor(originColor);

                // The divider runs the full bitmap height at the boundary between the two parts.
                drawDivider(c, style.paddingLeft + leftWidth, 0, style.paddingLeft + leftWidth, h, paint);

                canvas.drawBitmap(bitmap, x, drawTop, paint);
                drawCount++;
                DebugLog.getInstance().add(TAG, String.format(__DecryptUtil.Do(new byte[]{}), hashCode(), drawCount));
            }
        });
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt metrics) {
        if (style == null) {
            throw new IllegalStateException(__DecryptUtil.Do(new byte[]{}));
        }
        // A one-element array lets the anonymous Runnable hand the width back, since captured
        // locals must be effectively final.
        final int[] widths = new int[1];
        withTextSize(paint, new Runnable() {
            @Override
            public void run() {
                // metrics can be null when only the width is wanted; when given, its top and
                // bottom are pushed out by the vertical padding so the line is tall enough for the
                // badge.
                if (metrics != null) {
                    Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
                    metrics.top = paintMetrics.ascent - style.paddingTop;
                    metrics.bottom = paintMetrics.descent + style.paddingBottom;
                }
                widths[0] = (int) measureWidth(paint, text, start, end);
            }
        });
        return widths[0];
    }

    public static class SpanStyle {
        /**
         * Raw pixel defaults of 6 and 2; the static block below replaces them with 2dp and 0.5dp
         * in pixels when a context is available.
         */
        public static float DEFAULT_RADIUS = 6;

        public static float DEFAULT_STROKE = 2;

        public float textSize = DEFAULT_STROKE;

        public int color;
        public int backgroundColor;

        public float cornerRadius = DEFAULT_RADIUS;

        /**
         * -1 leaves the Paint's text size alone, as withTextSize shows.
         */
        public float fontSize = -1f;

        /**
         * Number of characters, counted from the span start, that come before the divider.
         */
        public int splitIndex;

        /**
         * Padding in pixels: left and right add to the width, top and bottom add to the height.
         */
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        static {
            // Runs once, when the class is first initialised; if the context is null at that
            // moment, the raw pixel defaults stay for the rest of the process.
            Context context = AppContext2.getInstance().getContext();
            if (context != null) {
                DEFAULT_RADIUS = ResourceUtils.dpToPx(context, 2.0f);
                DEFAULT_STROKE = ResourceUtils.dpToPx(context, 0.5f);
            }
        }

        public SpanStyle(int color, int background, float cornerRadius, float textSize, int splitIndex) {
            this.color = color;
            this.backgroundColor = background;
            this.textSize = textSize;
            this.splitIndex = splitIndex;
            this.cornerRadius = cornerRadius;
        }

        public SpanStyle(int color, int background, int splitIndex) {
            this(color, background, DEFAULT_RADIUS, DEFAULT_STROKE, splitIndex);
        }

        /**
         * Takes effect only if called before the first draw, because that draw's bitmap keeps the
         * padding in force at the time.
         */
        public void setPadding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
        }
    }
}

package app.live.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/** An emoticon in comment text: the image at a URL, shown as its placeholder drawable, padded and sized. */
public class UrlImageSpan extends DynamicDrawableSpan {
    private final String url;
    private final Drawable drawable;
    private int left, top, right, bottom;

    public UrlImageSpan(String url, Drawable placeholder) {
        this.url = url;
        this.drawable = placeholder;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setSize(int width, int height) {
        if (drawable != null) drawable.setBounds(0, 0, width, height);
    }

    /** A span whose drawable is gone has to be made again before the text is shown. */
    public boolean needsRebuild() {
        return drawable == null;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + left + right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x + left, top + this.top, y, bottom - this.bottom, paint);
    }
}

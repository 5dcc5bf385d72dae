/*
 * Image span that rescales its drawable on every measure to a height from the font metrics at the
 * theme icon height, keeping its aspect ratio, then lets the centred parent compute metrics from
 * the new bounds.
 */
package app.live.ui;

import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ScaledImageSpan extends CenteredImageSpan {

    private int extraHeight;

    public ScaledImageSpan(Drawable d, float offset, int extra) {
        super(d, offset);
        extraHeight = extra;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        float rw = rect.right - rect.left;
        float rh = rect.bottom - rect.top;
        float size = paint.getTextSize();
        paint.setTextSize(DanmuTheme.getInstance().getIconHeight());
        final float height;
        final float width;
        // Example: bounds 60x30 and a height of 22 give width 60 * 22 / 30 = 44.
        height = paint.descent() - paint.ascent() + extraHeight - 2;
        width = rw * height / rh;
        // Restores the caller's text size so the paint leaves unchanged.
        paint.setTextSize(size);
        // These bounds are what draw later uses.
        drawable.setBounds(0, 0, (int)width, (int) height);
        return super.getSize(paint, text, start, end, fm);
    }
}

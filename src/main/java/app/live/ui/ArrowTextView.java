/*
 * Draws a filled, rounded speech-bubble background with a small upward-pointing triangle along its
 * top edge, then draws the text over it. The arrow's horizontal position depends on anchorWidth,
 * which the caller sets through setAnchorViewWidth before the view is drawn.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import com.bilibili.magicasakura.widgets.TintTextView;

public class ArrowTextView extends TintTextView {

    private int arrowWidth;
    private int arrowHeight;
    /**
     * Width in px of the view the bubble points at. It stays 0 until setAnchorViewWidth is called,
     * and with 0 the arrow tip sits at the right edge.
     */
    private int anchorWidth;
    private int cornerRadius;
    @ColorInt
    private int arrowColor;

    private Paint paint = new Paint();

    public ArrowTextView(Context context) {
        super(context);
        initDrawing();
    }

    private void initDrawing() {
        paint.setAntiAlias(true);
        arrowColor = ColorUtils3.getColor(getContext(), R.color.blive_EB5230);
        arrowWidth = DensityUtil.dp2px(getContext(), 8f);
        arrowHeight = DensityUtil.dp2px(getContext(), 4f);
        cornerRadius = DensityUtil.dp2px(getContext(), 5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(arrowColor);

        Path arrowPath = new Path();
        // The triangle runs from the left base point up to the apex at y 0 and back down. With a
        // 200 px width, anchorWidth 40 and arrowWidth 16, (40+16)/2 = 28, so the base starts at x
        // 172, the apex is at 180 and the base ends at 188. The apex therefore lands at width
        // minus half the anchor width. The paint's default fill style closes the open path.
        arrowPath.moveTo(getMeasuredWidth() - (anchorWidth + arrowWidth) / 2, arrowHeight);
        arrowPath.rLineTo(arrowWidth / 2, -arrowHeight);
        arrowPath.rLineTo(arrowWidth / 2, arrowHeight);
        canvas.drawPath(arrowPath, paint);

        // The body begins below the arrow at y = arrowHeight. Its right and bottom edges are each
        // inset by arrowHeight.
        RectF backgroundRect = new RectF(0, arrowHeight, getMeasuredWidth() - arrowHeight, getMeasuredHeight() - arrowHeight);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        // The superclass draws last so the text paints over the bubble.
        super.onDraw(canvas);
    }

    public void setAnchorViewWidth(int width) {
        anchorWidth = width;
    }

}

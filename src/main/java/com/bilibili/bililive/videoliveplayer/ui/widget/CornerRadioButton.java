/*
 * A radio button that, while showCorner is set, paints a small filled circle near its top-right
 * corner over its normal drawing.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/** A tab button that can mark itself with a dot in its corner (something new behind the tab). */
public class CornerRadioButton extends AppCompatRadioButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCorner;

    public CornerRadioButton(Context context) {
        this(context, null);
    }

    public CornerRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE53935);
    }

    public void setShowCorner(boolean showCorner) {
        this.showCorner = showCorner;
        // Redraws so the dot appears or disappears at once.
        invalidate();
    }

    public boolean isShowCorner() {
        return showCorner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the button itself so it stays on top.
        super.onDraw(canvas);
        if (showCorner) {
            // The radius is 3dp; at density 2 it is 6px, so the centre sits 12px from the top and
            // right edges.
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - 2 * r, 2 * r, r, paint);
        }
    }
}

/*
 * Draws the wrapped drawable rotated about its bounds' centre, swapping intrinsic width and height
 * at 90 or 270 degrees.
 */
package app.live.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Stand-in for the image library's drawable that shows another one turned by a multiple of 90 degrees. */
public class OrientedDrawable extends DrawableWrapper {
    private final int rotationAngle;

    public OrientedDrawable(Drawable drawable, int rotationAngle) {
        super(drawable);
        this.rotationAngle = rotationAngle % 360;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.rotate(rotationAngle, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return rotationAngle % 180 == 0 ? super.getIntrinsicWidth() : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicHeight() {
        return rotationAngle % 180 == 0 ? super.getIntrinsicHeight() : super.getIntrinsicWidth();
    }
}

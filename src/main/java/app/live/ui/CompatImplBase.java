package app.live.ui;

import android.graphics.Rect;
import android.view.Gravity;

/**
 * Gravity before layout directions: relative gravity is read as left and right.
 */
class CompatImplBase implements CompatImpl {
    @Override
    public int getAbsoluteGravity(int gravity, int layoutDirection) {
        return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
    }

    @Override
    public void apply(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        Gravity.apply(getAbsoluteGravity(gravity, layoutDirection), w, h, container, outRect);
    }
}

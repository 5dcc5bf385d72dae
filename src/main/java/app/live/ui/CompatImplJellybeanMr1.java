/*
 * Hands gravity to the platform methods that take a layout direction, so start and end gravity
 * resolve to right and left in right-to-left layouts.
 */
package app.live.ui;

import android.graphics.Rect;
import android.view.Gravity;

/**
 * Gravity with layout directions (API 17 and up).
 */
class CompatImplJellybeanMr1 implements CompatImpl {
    @Override
    public int getAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }

    @Override
    public void apply(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
    }
}

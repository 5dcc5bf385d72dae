package app.live.ui;

import android.graphics.Rect;

/**
 * Gravity arithmetic of one platform level.
 */
interface CompatImpl {
    int getAbsoluteGravity(int gravity, int layoutDirection);

    void apply(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection);
}

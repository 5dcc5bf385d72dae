/*
 * Chooses one gravity implementation at class load, the API 17+ one or the base one, and forwards
 * both static calls to it.
 */
package app.live.ui;

import android.graphics.Rect;
import android.os.Build;

public final class GravityCompat {
    static CompatImpl a;

    static {
        // Decided once per process; every call shares the same instance in a.
        if (Build.VERSION.SDK_INT >= 17) {
            a = new CompatImplJellybeanMr1();
        } else {
            a = new CompatImplBase();
        }
    }

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return a.getAbsoluteGravity(gravity, layoutDirection);
    }

    public static void apply(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        a.apply(gravity, w, h, container, outRect, layoutDirection);
    }
}

/*
 * Static front for DrawableCompat: wrap returns a tintable wrapper, and setTint and tint both
 * apply a color to it. On older platforms, callers should tint the drawable that wrap returns.
 */
package app.live.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tints drawables with a color.
 */
public final class DrawableTint {
    private DrawableTint() {
    }

    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    public static void tint(Drawable drawable, int color) {
        setTint(drawable, color);
    }
}

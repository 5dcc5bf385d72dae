/*
 * Forces a color to full opacity by setting its top alpha byte, e.g. 0x336699 becomes 0xFF336699;
 * withFallbackColor returns fallback unchanged for zero.
 */
package app.live.ui;

import android.support.annotation.ColorInt;

public class ColorUtils2 {
    @ColorInt
    public static int withOpaqueAlpha(int argb) {
        return (0xFF << 24) | argb;
    }

    @Deprecated
    public static int withFallbackColor(int rgb, int fallback) {
        if (rgb == 0) {
            return fallback;
        }
        return withOpaqueAlpha(rgb);
    }
}

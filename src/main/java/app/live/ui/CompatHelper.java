/*
 * Holds small compatibility helpers: a factory that picks a platform implementation by SDK level,
 * a mapping from integer codes to PorterDuff modes, and a null-tolerant equality check.
 */
package app.live.ui;

import android.graphics.PorterDuff;
import android.os.Build;

public class CompatHelper {

    public final static PlatformHolder.Factory factory = new PlatformHolder.Factory() {
        @Override
        public PlatformHolder create() {
            PlatformHolder.Platform platform;
            // API level 12 or newer gets HoneycombPlatform; anything older gets LegacyPlatform.
            if (Build.VERSION.SDK_INT >= 12) {
                platform = new HoneycombPlatform();
            } else {
                platform = new LegacyPlatform();
            }

            return new PlatformHolder(platform);
        }
    };

    public static PorterDuff.Mode toPorterDuffMode(int val, PorterDuff.Mode defValue) {
        // Any code not listed, for example 4, returns defValue.
        switch (val) {
        case 3:
            return PorterDuff.Mode.SRC_OVER;
        case 5:
            return PorterDuff.Mode.SRC_IN;
        case 9:
            return PorterDuff.Mode.SRC_ATOP;
        case 14:
            return PorterDuff.Mode.MULTIPLY;
        case 15:
            return PorterDuff.Mode.SCREEN;
        }

        return defValue;
    }

    public static PlatformHolder newHelper() {
        return factory.create();
    }

    public static boolean equalsSafe(Object v1, Object v2) {
        // Identical references, including two nulls, are equal; a null v1 with a non-null v2 gives
        // false without calling equals.
        return v1 == v2 || (v1 != null && v1.equals(v2));
    }
}

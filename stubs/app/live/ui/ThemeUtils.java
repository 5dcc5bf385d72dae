package app.live.ui;

import android.content.Context;
import android.content.res.Resources;

/** The theming helpers under their other name ({@link ColorUtils3}), with the night-mode checks. */
public final class ThemeUtils extends ColorUtils3 {

    private ThemeUtils() {
    }

    public static boolean isNightTheme(Context context) {
        return ThemeHelper.isNightMode();
    }

    /** The colour the theme shows for this one; the plain theme shows it as it is. */
    public static int ColorResolver(Context context, int color) {
        return color;
    }

    /** Resources for night or day; the plain theme has one set. */
    public static Resources wrapResources(Resources resources, boolean night) {
        return resources;
    }
}

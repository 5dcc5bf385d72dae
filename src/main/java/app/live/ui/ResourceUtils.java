/*
 * Wraps Android Resources lookups with fallbacks for a null Resources: dp to px conversion by
 * display density, plus color, drawable and string lookups.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ResourceUtils {

    /**
     * For example, 16dp at density 2.0 gives 32px. With no Resources, the dp value is returned
     * unchanged.
     */
    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        if (resources == null) {
            return dp;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * Resolves through the application from AppContextHolder, not the passed context, and returns
     * 0 when there are no Resources.
     */
    public static int getColor(Context context, int id) {
        Resources resources = AppContextHolder.getApplication().getResources();
        if (resources == null) {
            return 0;
        }
        return resources.getColor(id);
    }

    /**
     * Also goes through the application's Resources and returns null when there are none.
     */
    public static Drawable getDrawable(Context context, int id) {
        Resources resources = AppContextHolder.getApplication().getResources();
        if (resources == null) {
            return null;
        }
        Drawable drawable = resources.getDrawable(id);
        return drawable;
    }

    /**
     * Uses the given context's Resources and returns null when there are none.
     */
    public static String getString(Context context, int id) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        return resources.getString(id);
    }
}

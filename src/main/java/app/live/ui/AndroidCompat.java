/*
 * Forwards colour, drawable and permission lookups to the support library's ContextCompat; each
 * getColor or getDrawable is a second name for its Compat form.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Colours, drawables and permission checks that work the same on every Android version. */
public class AndroidCompat {
    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return getColorCompat(context, colorRes);
    }

    /**
     * The resource id must exist, or ContextCompat's lookup throws Resources.NotFoundException.
     */
    public static Drawable getDrawableCompat(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return getDrawableCompat(context, drawableRes);
    }

    /**
     * Answers PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as ContextCompat does.
     */
    public static int checkSelfPermissionCompat(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;

/**
 * Stand-in for the theming library's helpers: colours and attributes read from the context's theme,
 * drawables tinted, and the activity behind a context found. Themed colours come back as they are.
 */
public class ColorUtils3 {

    /** Maps a colour (a resource or a value) to the one the current theme shows. */
    public interface ColorResolver {
        int resolveColorRes(Context context, int resId);

        int resolveColorInt(Context context, int color);
    }

    protected ColorUtils3() {
    }

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity resolveHost(Context context) {
        return getActivity(context);
    }

    public static Activity getOverlayHost(Context context) {
        return getActivity(context);
    }

    public static Activity from(Context context) {
        return getActivity(context);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** A colour resource, or the colour a theme attribute names. */
    public static int getThemeColor(Context context, int colorRes) {
        if ("attr".equals(context.getResources().getResourceTypeName(colorRes))) {
            return getAttrColor(context, colorRes);
        }
        return getColor(context, colorRes);
    }

    /** A colour resource's colour, or a colour value as it is: callers hand in either. */
    public static int resolveColor(Context context, int color) {
        try {
            if ("color".equals(context.getResources().getResourceTypeName(color))) {
                return getColor(context, color);
            }
        } catch (android.content.res.Resources.NotFoundException notAResource) {
            // a colour value
        }
        return color;
    }

    public static int getThemedColor(Context context, int color) {
        return color;
    }

    public static int adjustColor(Context context, int color) {
        return color;
    }

    public static int themeColor(Context context, int color) {
        return color;
    }

    public static int getAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getThemeAttrColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int getAttrResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /** Re-applies the theme's colours to what is shown; the plain theme needs nothing. */
    public static void refresh(Context context) {
    }

    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    public static Drawable tint(Context context, Drawable drawable, int colorRes) {
        return tint(drawable, getColor(context, colorRes));
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
        return tint(context, drawable, colorRes);
    }
}

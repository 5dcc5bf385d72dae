/*
 * Gives callers one static entry point for drawables, colors, multi-activity launches, external
 * storage directories, permission checks and device-protected contexts, whatever SDK level the
 * device runs. Most methods compare VERSION.SDK_INT with a threshold and then call either a
 * version-specific helper class or the older Resources or Context API. The only shared state is a
 * TypedValue that is created on first use and guarded by resourceLock; it is used only on the
 * drawable path below API 16. The methods do not depend on each other, so there is no required
 * call order.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import java.io.File;

public class ColorCompat {
    /**
     * Guards tempTypedValue, which is reused across calls instead of being allocated for each
     * lookup.
     */
    private static final Object resourceLock = new Object();
    private static TypedValue tempTypedValue;

    public static final Drawable getDrawableCompat(Context context, @DrawableRes int id) {
        if (VERSION.SDK_INT < 21) {
            if (VERSION.SDK_INT >= 16) {
                return context.getResources().getDrawable(id);
            }
            // Below API 16, getValue with resolveRefs set to true follows resource references, so
            // id is swapped for the resourceId of the final value before the drawable is loaded.
            synchronized (resourceLock) {
                if (tempTypedValue == null) {
                    tempTypedValue = new TypedValue();
                }
                context.getResources().getValue(id, tempTypedValue, true);
                id = tempTypedValue.resourceId;
            }
            return context.getResources().getDrawable(id);
        }
        // From API 21 the lookup goes through DrawableUtils instead of the Resources call above.
        return DrawableUtils.getDrawableById(context, id);
    }

    public static boolean startActivitiesCompat(Context context, Intent[] intents) {
        return startActivitiesCompat(context, intents, null);
    }

    /**
     * Returns true once a helper has started the intents and false below API 11, where nothing is
     * started; options reach only the API 16 helper and are dropped on API 11–15.
     */
    public static boolean startActivitiesCompat(Context context, Intent[] intents, Bundle options) {
        if (VERSION.SDK_INT >= 16) {
            ActivityStarterV16.startActivities(context, intents, options);
            return true;
        } else if (VERSION.SDK_INT >= 11) {
            ActivityStarterV11.startActivities(context, intents);
            return true;
        } else {
            return false;
        }
    }

    public static File[] getExternalCacheDirsCompat(Context context) {
        if (VERSION.SDK_INT >= 19) {
            return ExternalStorageV19.getExternalCacheDirs(context);
        }
        // Before API 19 this is a one-element array, and its element can be null when
        // getExternalCacheDir finds no usable external storage.
        return new File[]{context.getExternalCacheDir()};
    }

    public static File[] getExternalFilesDirsCompat(Context context, String type) {
        if (VERSION.SDK_INT >= 19) {
            return ExternalStorageV19.getExternalFilesDirs(context, type);
        }
        return new File[]{context.getExternalFilesDir(type)};
    }

    public static int checkSelfPermissionCompat(@NonNull Context context, @NonNull String permission) {
        // The check runs even though the parameter is annotated @NonNull.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        // Checks the permission for this process's own pid and uid; the result is
        // PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Context getDeviceProtectedContext(Context target) {
        if (VersionUtils.isDeviceProtectedStorageSupported()) {
            return DeviceProtectedContextHelper.createDeviceProtectedStorageContext(target);
        }
        // Callers must handle null, which is returned when device-protected storage is
        // unsupported.
        return null;
    }

    public static final ColorStateList getColorStateListCompat(Context context, @ColorRes int resId) {
        if (VERSION.SDK_INT >= 23) {
            return ColorCompatM.getColorStateList(context, resId);
        }
        // Below API 23 the theme-less Resources overload is used.
        return context.getResources().getColorStateList(resId);
    }

    @ColorInt
    public static final int getColorCompat(Context context, @ColorRes int resId) {
        if (VERSION.SDK_INT >= 23) {
            return ColorCompatM.getColor(context, resId);
        }
        return context.getResources().getColor(resId);
    }
}

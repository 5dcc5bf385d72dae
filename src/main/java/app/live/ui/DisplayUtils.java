/*
 * Reads sizes from the resources' display metrics, looks up the system's status and navigation bar
 * heights by resource name, widens dialog windows and reads the platform's Android ID; dp2px only
 * forwards to dpToPx.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/** Screen sizes, unit conversions and system bar sizes. */
public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the density and the cast truncates: at density 1.5, 3 dp
        // gives 4.5 and so 4, where DensityUtil2 gives 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        // Goes by the hardware menu key alone: true whenever the device reports none.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // An id of 0 means the system has no such dimension, and 0 pixels is returned.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Lets a dialog's window fill the screen's width. */
    public static void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed attributes apply only once they are set back on the window.
        window.setAttributes(params);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

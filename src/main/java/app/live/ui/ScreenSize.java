/*
 * Reads the screen's size in pixels in two ways: from the display's real size, system bars
 * included, and from the display metrics of the app's resources.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** The sizes of the device's screen, in pixels. */
public class ScreenSize {
    /** The whole display, system bars included. */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The resources' metrics can leave out system bars such as a navigation bar, so this may be
     * smaller than getWidth.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Asks the display again on each call, so the values follow the current orientation.
     */
    public static int getWidth(Context context) {
        return getDisplaySize(context).x;
    }

    public static int getHeight(Context context) {
        return getDisplaySize(context).y;
    }
}

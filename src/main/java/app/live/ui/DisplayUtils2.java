/*
 * Reads the status and navigation bar heights by system resource name (0 when absent) and the
 * display's size with and without system decorations, and sets the status bar's colour and layout
 * flags. The two applyStatusBar methods work together: one lets content run under a transparent
 * bar, the other pads a bar down by the status bar's height. resetStatusBar clears the layout
 * flags but leaves the colour as it was set.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes, insets and status bar colouring.
 */
public class DisplayUtils2 {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTopInset(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getBottomInset(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize leaves out system decorations such as the navigation bar, while getRealSize
        // below counts the whole display.
        manager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static Point getRealSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity.getWindow(), color);
    }

    public static void setStatusBarColor(Window window, int color) {
        // Below API 21 the window has no status bar colour, so nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            // The window must draw the system bar backgrounds itself for the colour to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Lets the content run under a transparent status bar. */
    public static void applyStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Moves the given bar below the status bar that the content runs under. */
    public static void applyStatusBar(Activity activity, View bar) {
        if (bar != null) {
            // Replaces the top padding with the status bar height rather than adding to it, so
            // calling twice gives the same padding.
            bar.setPadding(bar.getPaddingLeft(), getStatusBarHeight(activity), bar.getPaddingRight(), bar.getPaddingBottom());
        }
    }

    public static void resetStatusBar(Activity activity) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears the layout flags applyStatusBar set, along
        // with any others.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}

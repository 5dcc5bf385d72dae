/*
 * Reads display size and density from a Context, converts dp to pixels, and looks up the status
 * bar height from the platform dimension resource.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils
{
    public static int getScreenWidth(Context context)
    {
        // Uses the default display's metrics from the WindowManager, while the other size methods
        // read the resource display metrics.
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[] {}));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int dpToPx(Context context, float dp)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSystemBarHeight(Context context)
    {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the method returns 0 instead of
        // throwing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

/*
 * Paints a colored strip across the top of a window on KITKAT and later; below KITKAT nothing
 * changes. The window is made translucent, and the first content child gets a fits-system-windows
 * setting chosen by isChild. A view with a fixed id and the height from getStatusBarHeight is
 * added to the decor view once, then recolored on every later call. The deprecated entry points
 * chain from activity to window to the full form, with isFull false.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    // Pixel size of a dimension resource looked up by name, or 0 if it does not exist
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        String dimen = StringDecoder.decode(new byte[]{});
        String dclass = StringDecoder.decode(new byte[]{});
        String dpack = StringDecoder.decode(new byte[]{});
        int resourceId = context.getResources()
                .getIdentifier(dimen, dclass, dpack);
        // getIdentifier returns 0 for an unknown name, so the size is read only for a real id.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Deprecated
    public static void setStatusBarColor(final Activity activity
            , @ColorInt final int color) {
        // Passes isChild false, so the strip is shown and the content child gets true.
        setStatusBarColorCompat(activity.getWindow(), color, false);
    }

    @Deprecated
    public static void setStatusBarColorCompat(final Window window
            , @ColorInt final int color, final boolean isChild) {
        applyStatusBarColor(window, color, isChild, false);
    }

    @Deprecated
    public static void applyStatusBarColor(final Window window
            , @ColorInt final int color
            , final boolean isChild, final boolean isFull
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setTranslucentStatusBar(window, isFull);
            // The height is used only when the strip is first created, so an existing strip keeps
            // its original height.
            int statusBarHeight = getStatusBarHeight(window.getContext());
            View mContentChild = ((ViewGroup) window.getDecorView()
                    .findViewById(android.R.id.content)).getChildAt(0);
            // With no content child this step is skipped. Otherwise ViewHelper.setViewFitsSystem
            // gets false for child windows and true for the rest.
            if (mContentChild != null) {
                if (isChild) {
                    ViewHelper.setViewFitsSystem(mContentChild, false);
                } else {
                    ViewHelper.setViewFitsSystem(mContentChild, true);
                }

            }
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Finding the strip by id stops repeated calls from stacking extra views. The first
            // call adds it full width at the top of the decor view.
            View mTopView = decorView.findViewById(R.id.live_status_bar_view);
            if (mTopView == null) {
                mTopView = new View(window.getContext());
                mTopView.setId(R.id.live_status_bar_view);
                ViewGroup.LayoutParams lp =
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT
                                , statusBarHeight);
                decorView.addView(mTopView, lp);
            }
            mTopView.setBackgroundColor(color);
            // For child windows the strip is still recolored but set to GONE, so it takes no
            // space.
            mTopView.setVisibility(isChild ? View.GONE : View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTranslucentStatusBar(final Window window
            , final boolean isFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFullScreen) {
                // Light status bar with dark icons on a transparent background
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // Clears the translucent flag that was just added, because setStatusBarColor has
                // no effect while it is set. The setSystemUiVisibility call above replaces any
                // visibility flags already on the decor view.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }


}

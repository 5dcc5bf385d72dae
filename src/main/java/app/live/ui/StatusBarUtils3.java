/*
 * Colours the status bar of a window. Every path ends in applyStatusBar, which sets window flags,
 * adjusts fitsSystemWindows on the first content child, and paints a full-width view of status-bar
 * height on the decor view. setStatusBarTint and applyStatusBarTint pick the colour and icon mode
 * from the API level, the theme and two device checks. On some devices they first switch icon
 * darkness through reflection or vendor window flags.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class StatusBarUtils3 {

    /**
     * Fixed at class load: 0.2 from API 21 on, and 0 before that.
     */
    private static float statusBarAlpha = 0.0F;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarAlpha = 0.2F;
        } else {
            statusBarAlpha = 0.0F;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // getIdentifier returns 0 when no such resource exists, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }

        return height;
    }

    public static void setStatusBarTint(Activity activity, Window window) {
        // Only BaseSearchActivity instances get a tint, and a search activity below API 19 is left
        // unchanged. Any other activity goes to setStatusBarColor with colour 0, which acts only
        // from API 19.
        if (activity instanceof BaseSearchActivity) {
            if (Build.VERSION.SDK_INT >= 19) {
                Resources resources = window.getContext().getResources();
                boolean romTint;
                // romTint is true when the device is a custom ROM or the major-version-six check
                // passes.
                if (!RomUtils.isCustomRom() && !VersionCheck.isMajorVersionAtLeastSix()) {
                    romTint = false;
                } else {
                    romTint = true;
                }

                int color;
                if (!romTint) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        applyStatusBar(window, 0, false, true);
                    } else {
                        setStatusBarColor(window, 0, false);
                    }
                } else {
                    color = resources.getColor(2131100724);
                    // In the light theme, romTint guarantees that one of the two checks holds, so
                    // exactly one icon-darkening call runs, with the version check taking
                    // priority. The night theme only sets the colour.
                    if (!ThemeHelper.isNightTheme()) {
                        if (VersionCheck.isMajorVersionAtLeastSix()) {
                            setDarkStatusIcon(window);
                        } else if (RomUtils.isCustomRom()) {
                            setLegacyStatusBarFlags(window);
                        }

                        setStatusBarColor(window, color, false);
                    } else {
                        setStatusBarColor(window, color, false);
                    }
                }
            }
        } else {
            setStatusBarColor(window, 0, false);
        }

    }

    public static void applyStatusBarTint(Window window) {
        if (Build.VERSION.SDK_INT >= 19) {
            Resources resources = window.getContext().getResources();
            int color;
            boolean romTint;
            if (!RomUtils.isCustomRom() && !VersionCheck.isMajorVersionAtLeastSix()) {
                romTint = false;
            } else {
                romTint = true;
            }

            // Without romTint, the colour depends on theme and API level. The night theme takes
            // one colour resource, API 23 and up takes another with the light-status-bar option,
            // and older versions take a third.
            if (!romTint) {
                if (ThemeHelper.isNightTheme()) {
                    setStatusBarColor(window, resources.getColor(2131100291), false);
                } else if (Build.VERSION.SDK_INT >= 23) {
                    color = resources.getColor(2131100724);
                    applyStatusBar(window, color, false, true);
                } else {
                    color = resources.getColor(2131100002);
                    setStatusBarColor(window, color, false);
                }
            } else {
                color = resources.getColor(2131100724);
                if (!ThemeHelper.isNightTheme()) {
                    if (VersionCheck.isMajorVersionAtLeastSix()) {
                        setDarkStatusIcon(window);
                    } else if (RomUtils.isCustomRom()) {
                        setLegacyStatusBarFlags(window);
                    }

                    setStatusBarColor(window, color, false);
                } else {
                    setStatusBarColor(window, color, false);
                }
            }
        }

    }

    @Deprecated
    public static void setStatusBarColor(Window window, @ColorInt int color, boolean hideStatusView) {
        applyStatusBar(window, color, hideStatusView, false);
    }

    @Deprecated
    public static void applyStatusBar(Window window, @ColorInt int color, boolean hideStatusView, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Added before setTranslucentStatus, which clears it again on API 23 and up when
            // lightStatusBar is set.
            window.addFlags(67108864);
            setTranslucentStatus(window, lightStatusBar);
            int height = getStatusBarHeight(window.getContext());
            // Only the first child of the content container is adjusted. It fits system windows
            // while the status view is shown and stops fitting when the view is hidden; with no
            // child, this step is skipped.
            View contentChild = ((ViewGroup) window.getDecorView().findViewById(16908290)).getChildAt(0);
            if (contentChild != null) {
                if (hideStatusView) {
                    ViewHelper.setFitsSystemWindows(contentChild, false);
                } else {
                    ViewHelper.setFitsSystemWindows(contentChild, true);
                }
            }

            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusView = decorView.findViewById(R.id.status_view);
            // The status view is created once per decor view and found by id afterwards, so
            // repeated calls recolour the same view. Its height is fixed when it is created.
            if (statusView == null) {
                statusView = new View(window.getContext());
                statusView.setId(R.id.status_view);
                decorView.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

            statusView.setBackgroundColor(color);
            statusView.setVisibility(hideStatusView ? View.GONE : View.VISIBLE);
        }

    }

    @TargetApi(21)
    private static void setTranslucentStatus(Window window, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(67108864);
            window.addFlags(-2147483648);
            // In light mode on API 23 and up, this replaces the whole system UI visibility with a
            // single flag, removes the flag added above, and sets the platform bar colour to
            // transparent (0).
            if (Build.VERSION.SDK_INT >= 23 && lightStatusBar) {
                window.getDecorView().setSystemUiVisibility(8192);
                window.clearFlags(67108864);
                window.setStatusBarColor(0);
            }
        }

    }

    private static void setLegacyStatusBarFlags(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        int flagConstant = RomUtils.getFlagValue(attributes.getClass());
        int flagValue = RomUtils.getFlagValue(attributes);
        // If RomUtils returns -1 for either lookup, the merge is skipped; otherwise the bits are
        // OR-ed, so 0x10 with 0x01 gives 0x11. setAttributes runs in both cases.
        if (flagConstant != -1 && flagValue != -1) {
            int combined = flagConstant | flagValue;
            RomUtils.setFlagValue(attributes, combined);
        }

        window.setAttributes(attributes);
    }

    // Looks up a vendor flag by reflection and passes it to a vendor window method.
    private static void setDarkStatusIcon(Window window) {
        Class windowClass = window.getClass();

        // The class, field and method are looked up at run time, and the field is read as a static
        // int and passed as both arguments. Any failure is caught as a Throwable and reported,
        // leaving the window as it was.
        try {
            Class flagClass = Class.forName(StringDecoder.decode(new byte[]{}));
            int flag = flagClass.getField(StringDecoder.decode(new byte[]{})).getInt(flagClass);
            Method method = windowClass.getMethod(StringDecoder.decode(new byte[]{}), new Class[]{Integer.TYPE, Integer.TYPE});
            method.invoke(window, new Object[]{flag, flag});
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

    }
}

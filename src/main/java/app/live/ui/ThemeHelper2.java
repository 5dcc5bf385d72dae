/*
 * Applies either the app's fixed style or the theme declared for the package to an activity's
 * theme.
 */
package app.live.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

public class ThemeHelper2 {
    public static void applyTheme(FragmentActivity fragmentActivity) {
        // force true overrides attributes already set in the theme.
        fragmentActivity.getTheme().applyStyle(R.style.AppTheme, true);
    }

    public static void applyAppTheme(FragmentActivity fragmentActivity) {
        applyPackageTheme(fragmentActivity);
    }

    private static void applyPackageTheme(FragmentActivity fragmentActivity) {
        Resources.Theme theme = fragmentActivity.getTheme();
        try {
            // 128 is PackageManager.GET_META_DATA; a missing package is reported and the theme is
            // left as it was.
            PackageInfo packageInfo = fragmentActivity.getPackageManager().getPackageInfo(fragmentActivity.getPackageName(), 128);
            if (packageInfo != null) {
                // force false keeps attributes the theme already defines.
                theme.applyStyle(packageInfo.applicationInfo.theme, false);
            }
        } catch (NameNotFoundException e) {
            ErrorReporter.report(e);
        }
    }
}

package app.live.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** This program's package, name and version, as the logs and requests quote them. */
public class AppInfo2 {
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppInfo(Context context) {
        return context.getPackageName() + " " + getVersionName(context);
    }
}

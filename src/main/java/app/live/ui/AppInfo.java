/*
 * Answers identity questions for requests and logs: a fixed app id, channel and platform, version
 * code and name from the package manager, and device id and model from the system. Version lookups
 * fall back to 0 or an empty string when the application context is missing or the lookup throws,
 * so these methods return no null. Several methods are second names for one value.
 */
package app.live.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * This program's identity as requests and logs quote it: package, version, channel, device. The
 * API host is the system property api.host (this machine), as for every request.
 */
public final class AppInfo {
    public static final int APP_ID = 1;
    public static final String CHANNEL = "master";
    public static final String PLATFORM = "android";

    private AppInfo() {
    }

    private static Context context() {
        return AppContextHolder.getApplication();
    }

    /**
     * With no application set, c is null and getPackageManager throws inside the try, so this
     * returns null as well.
     */
    private static PackageInfo packageInfo() {
        try {
            Context c = context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getHost() {
        return System.getProperty("api.host", "127.0.0.1");
    }

    public static int getAppId() {
        return APP_ID;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getSource() {
        return CHANNEL;
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getBuildNumber() {
        return getVersionCode();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceId() {
        Context c = context();
        // ANDROID_ID is read only when a context exists; no context or no id gives an empty
        // string.
        String id = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getToken() {
        return "";
    }

    /** The app's part of a user agent: "app/version (channel)". */
    public static String getAppInfo() {
        Context c = context();
        // For package app.x at version 1.2 this gives "app.x/1.2 (master)"; with no context both
        // the package and the version are empty, giving "/ (master)".
        return (c == null ? "" : c.getPackageName()) + "/" + getVersionName() + " (" + CHANNEL + ")";
    }

    public static String getUaSuffix() {
        // The leading space lets it be appended straight onto an existing user agent string.
        return " " + getAppInfo();
    }

    public static String headerValue() {
        return getAppInfo();
    }

    public static String getHeaderValue() {
        return getAppInfo();
    }

    public static String getRequestHeader() {
        return getAppInfo();
    }
}

package app.live.ui;

import android.content.Context;

/** Debug switches of the build: this is a release build, so debugging is off. */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isDebuggable() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /** The debug options string (none in a release build). */
    public static String getValue() {
        return "";
    }

    public static Context getContext() {
        return AppContextHolder.getApplication();
    }
}

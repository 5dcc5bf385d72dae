package app.live.ui;

import android.util.Log;

/**
 * Stand-in for the web cache library's logger: writes to the Android log under one tag.
 */
public class Logger {
    private static final String TAG = "PageCache";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /** Under the caller's own tag. */
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

/*
 * Passes each call to android.util.Log at the matching level, under the tag "BLog" where none is
 * given, with a null message logged as "null"; the fmt variants build their text with
 * String.format, and event logs at info level.
 */
package tv.danmaku.android.log;

import android.util.Log;

/**
 * Stand-in for the maker's file logger: writes through android.util.Log (no log files).
 */
public final class BLog {
    private static final String DEFAULT_TAG = "BLog";

    private BLog() {
    }

    public static void initialize(app.live.ui.LogConfig config) {
    }

    public static void cleanExpiredFiles() {
    }

    public static void v(String msg) {
        Log.v(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg, Throwable t) {
        Log.v(tag, String.valueOf(msg), t);
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Throwable t) {
        Log.i(tag, "", t);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }

    public static void event(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void vfmt(String tag, String fmt, Object... args) {
        Log.v(tag, format(fmt, args));
    }

    public static void dfmt(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void ifmt(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void wfmt(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        return String.format(String.valueOf(fmt), args);
    }
}

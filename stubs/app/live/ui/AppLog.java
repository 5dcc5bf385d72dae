package app.live.ui;

import android.util.Log;

/** Stand-in for the shared logging library's app log: writes to the platform log. */
public final class AppLog {
    private AppLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void infoFormat(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void logException(Throwable e) {
        Log.e("AppLog", "", e);
    }
}

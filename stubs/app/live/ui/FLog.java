package app.live.ui;

import android.util.Log;

/**
 * Stand-in for the image library's logger: writes warnings to the Android log.
 */
public final class FLog {
    private FLog() {
    }

    public static void a(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void a(String tag, String format, Object arg) {
        Log.w(tag, String.format(format, arg));
    }
}

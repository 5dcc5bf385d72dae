/*
 * Each call writes to Android's log; warn appends any extra arguments in list form.
 */
package app.live.ui;

import android.util.Log;

/** Stand-in for the maker's crash / error reporting SDK: it writes to the log and sends nothing. */
public final class ErrorReporter2 {
    private static final String TAG = "ErrorReporter2";

    private ErrorReporter2() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, String.valueOf(message) + (args.length > 0 ? " " + java.util.Arrays.toString(args) : ""));
    }

    public static void report(Throwable error) {
        Log.w(TAG, error);
    }

    public static void report(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}

/*
 * Each call writes to Android's log at a fixed level. debug and the varargs error drop their extra
 * arguments, and a null message is logged as "null".
 */
package app.live.ui;

import android.util.Log;

/** Stand-in for the maker's logging SDK: it writes to the log and sends nothing. */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(Throwable error) {
        Log.w(TAG, error);
    }

    public static void log(String tag, Throwable error) {
        Log.w(tag, error);
    }

    public static void log(String tag, String message, Throwable error) {
        Log.w(tag, String.valueOf(message), error);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void print(Throwable error) {
        Log.w(TAG, error);
    }

    public static void report(Throwable error) {
        Log.w(TAG, error);
    }
}

package app.live.ui;

import android.util.Log;

/**
 * Crash and error reporting stand-in (the reporting SDK is not rebuilt): errors the code catches
 * and reports are written to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.w(TAG, error);
    }

    public static void report(Throwable error, Object context) {
        Log.w(TAG, String.valueOf(context), error);
    }

    public static void a(Throwable error) {
        report(error);
    }
}

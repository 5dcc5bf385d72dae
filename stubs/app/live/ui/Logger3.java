/*
 * All calls go to BLog under one tag; log, logStart and logEnd all write at debug level.
 */
package app.live.ui;

import tv.danmaku.android.log.BLog;

/** Stand-in for the maker's multidex library's logger: every line goes to the log under one tag. */
final class Logger3 {
    private static final String TAG = "MultiDex";

    private Logger3() {
    }

    static void verbose(String msg) {
        BLog.v(TAG, msg);
    }

    static void debug(String msg) {
        BLog.d(TAG, msg);
    }

    static void log(String msg) {
        BLog.d(TAG, msg);
    }

    static void logStart(String msg) {
        BLog.d(TAG, msg);
    }

    static void logEnd(String msg) {
        BLog.d(TAG, msg);
    }

    static void info(String msg) {
        BLog.i(TAG, msg);
    }

    static void warn(String msg) {
        BLog.w(TAG, msg);
    }

    static void logWarn(String msg) {
        BLog.w(TAG, msg);
    }

    static void error(String msg, Throwable t) {
        BLog.e(TAG, msg, t);
    }
}

/*
 * Filters log calls by one static threshold before forwarding them to BLog. Each method passes a
 * fixed severity, from 2 for verbose up to 6 for error and wtf, and a call is emitted only when
 * that severity is at least the current level.
 */
package app.live.ui;

import tv.danmaku.android.log.BLog;

public class Logger2 {
    /**
     * The default of 5 lets warn, error and wtf through. Info at 4 is dropped, because 5 <= 4 is
     * false.
     */
    private static int level = 5;

    private static boolean isEnabled(int levelWarn) {
        return level <= levelWarn;
    }

    public static void setLevel(int level) {
        Logger2.level = level;
    }

    public static void verbose(String tag, String msg) {
        if (isEnabled(2)) {
            BLog.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable t) {
        if (isEnabled(2)) {
            BLog.v(tag, msg, t);
        }
    }

    public static void debug(String tag, String msg) {
        if (isEnabled(3)) {
            BLog.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (isEnabled(3)) {
            BLog.d(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled(4)) {
            BLog.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (isEnabled(4)) {
            BLog.i(tag, msg, t);
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled(5)) {
            BLog.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (isEnabled(5)) {
            BLog.w(tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if (isEnabled(6)) {
            BLog.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (isEnabled(6)) {
            BLog.e(tag, msg, throwable);
        }
    }

    public static void wtf(String tag, String msg, Throwable throwable) {
        if (isEnabled(6)) {
            // The throwable is folded into the message text by toString instead of being passed
            // on, so no stack trace is logged.
            BLog.wtf(tag, msg + throwable.toString());
        }
    }
}

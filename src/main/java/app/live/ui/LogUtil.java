/*
 * Static logging front that forwards level, tag and message to a single LogSink; while no sink is
 * set, every call is dropped.
 */
package app.live.ui;

import android.util.Log;

import java.util.Locale;

public class LogUtil {
    private static LogSink sink = null;

    public interface LogSink {
        void print(int level, String tag, String msg);
    }

    public static void log(int level, String tag, String msg) {
        if (sink != null) {
            sink.print(level, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warnWithCause(String tag, String msg, Throwable cause) {
        // The message and the cause's toString, or an empty string when cause is null, are merged
        // through a format string with Locale.US and logged at WARN level.
        log(Log.WARN, tag, String.format(Locale.US, StringDecoder.decode(new byte[]{}), msg
                , cause == null ? "" : cause.toString()));
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

}

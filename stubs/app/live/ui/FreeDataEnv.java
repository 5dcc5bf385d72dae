/*
 * Part of the free-data service stand-in (see com.bilibili.fd_service.FreeDataManager): the service's environment,
 * here its logs, written to the device log.
 */
package app.live.ui;

import android.text.TextUtils;
import android.util.Log;

public class FreeDataEnv {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static class Logger {
        public void info(String tag, String message, String... args) {
            Log.i(tag, message + " " + TextUtils.join(" ", args));
        }

        public void warn(String tag, String message) {
            Log.w(tag, message);
        }

        public void error(String tag, String message) {
            Log.e(tag, message);
        }
    }

    public static class TraceLogger {
        public void log(String tag, String message, String... args) {
            Log.d(tag, message + " " + TextUtils.join(" ", args));
        }

        public void logError(String tag, String message) {
            Log.e(tag, message);
        }
    }
}

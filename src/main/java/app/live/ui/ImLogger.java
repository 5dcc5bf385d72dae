/*
 * Wraps BLog's warn, info and error calls with a tag fixed at creation; e is a short name that
 * goes through error.
 */
package app.live.ui;

import tv.danmaku.android.log.BLog;

/** The chat's logger: messages go to BLog under the logger's tag. */
public final class ImLogger {
    private final String tag;

    private ImLogger(String tag) {
        this.tag = tag;
    }

    /**
     * Each call builds a new logger and nothing is cached, so two calls with one tag give separate
     * objects that log alike.
     */
    public static ImLogger getLogger(String tag) {
        return new ImLogger(tag);
    }

    public void warn(String message) {
        BLog.w(tag, message);
    }

    public void info(String message) {
        BLog.i(tag, message);
    }

    public void error(String message) {
        BLog.e(tag, message);
    }

    public void e(String message) {
        error(message);
    }
}

package app.live.ui;

import tv.danmaku.android.log.BLog;

/** The base of the chat connection's manager: its log. */
public abstract class BaseImManager {
    private static final String TAG = "im";

    protected void logInfo(String message) {
        BLog.i(TAG, message);
    }

    protected void logError(String message) {
        BLog.e(TAG, message);
    }
}

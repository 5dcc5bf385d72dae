package com.bilibili.lib.infoeyes;

import android.util.Log;

/**
 * Stand-in for the stats library's own report manager (the stats SDK and its report server are not rebuilt):
 * the library's error codes go to the log; the session id is the time this process first asked for it.
 */
public final class ReportManager {
    private static final String TAG = "InfoEyes";
    private static final ReportManager INSTANCE = new ReportManager();
    private final long sessionId = System.currentTimeMillis();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(int code, String message) {
        Log.w(TAG, code + ": " + message);
    }

    public long sessionId() {
        return sessionId;
    }
}

package com.tencent.bugly.crashreport;

import android.util.Log;

/** Stand-in for the crash-reporting SDK's log (crash reporting is not rebuilt): writes to logcat only. */
public final class BuglyLog {

    private BuglyLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

package app.live.ui;

import android.os.SystemClock;
import android.util.Log;

import tv.danmaku.bili.report.startup.TrackType;

/**
 * Stand-in for the start-up time reporter (the report server can't be had): each mark is written to
 * the log with the time since boot, nothing is sent.
 */
final class StartupReporter {
    private static final String TAG = "StartupReporter";

    private StartupReporter() {
    }

    static void report(TrackType type, String step) {
        Log.i(TAG, type + " " + step + " at " + SystemClock.elapsedRealtime());
    }

    static void reportIdle(TrackType type, String step) {
        Log.i(TAG, type + " idle " + step + " at " + SystemClock.elapsedRealtime());
    }

    static void reportStatus(TrackType type, int status) {
        Log.i(TAG, type + " status " + status);
    }
}

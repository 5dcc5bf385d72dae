package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the stat SDK (not rebuilt): every event the code reports is written to the log, nothing is sent.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public interface TrackCallback {
        void onTrack();
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    private static void log(String kind, String event, String... values) {
        Log.d(TAG, kind + " " + event + " " + TextUtils.join(",", values == null ? new String[0] : values));
    }

    public static void report(Context context, int id, String... values) {
        log("report", String.valueOf(id), values);
    }

    public static void reportDetail(Context context, int id, String... values) {
        log("detail", String.valueOf(id), values);
    }

    public static void report(String event, String... values) {
        log("report", event, values);
    }

    public static void report(int id, int a, int b, int c) {
        log("report", String.valueOf(id), String.valueOf(a), String.valueOf(b), String.valueOf(c));
    }

    public static void reportEvent(String event, String... values) {
        log("event", event, values);
    }

    public static void reportEventWithParams(String event, String... values) {
        log("event", event, values);
    }

    public static void sendEvent(String event, String... values) {
        log("event", event, values);
    }

    public static void track(int id) {
        log("track", String.valueOf(id));
    }

    public void report(boolean immediate, String event, String... values) {
        log("report", event, values);
    }

    public void reportEvent(boolean immediate, String event, String... values) {
        log("event", event, values);
    }

    public void reportEventWithFlag(boolean immediate, String event, String... values) {
        log("event", event, values);
    }

    public void reportValues(boolean immediate, String event, String... values) {
        log("values", event, values);
    }

    public void reportKeyValues(boolean immediate, String event, String... values) {
        log("values", event, values);
    }

    public void sendEvent(boolean immediate, String event, String... values) {
        log("event", event, values);
    }

    /** Starts tracking a page view: the callback reports it. */
    public void start(TrackCallback callback) {
        callback.onTrack();
    }

    public void stop() {
        log("stop", "");
    }
}

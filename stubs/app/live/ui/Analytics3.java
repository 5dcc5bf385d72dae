package app.live.ui;

import android.content.Context;

/**
 * Stand-in for the column screens' page statistics SDK (the report server can't be had): each
 * exposure, page view and event is handed to the stats stand-in {@link Analytics4}, which keeps it.
 */
public class Analytics3 {
    public interface TrackCallback {
        void onTrack();
    }

    private TrackCallback callback;

    public static Analytics3 getInstance() {
        return new Analytics3();
    }

    /** The page is shown: its callback reports it now. */
    public void addCallback(TrackCallback callback) {
        this.callback = callback;
        callback.onTrack();
    }

    /** The page is hidden or gone: nothing more is reported for it. */
    public void release() {
        callback = null;
    }

    public static void track(int type, int id, long extra, int position) {
        Analytics4.report("column_exposure", String.valueOf(type), String.valueOf(id), String.valueOf(extra), String.valueOf(position));
    }

    public static void track(Context context, String page, String from) {
        Analytics4.report("column_page_view", page, from);
    }

    public static void report(int event) {
        Analytics4.report("column_event", String.valueOf(event));
    }

    public static void report(String event, String key, String value) {
        Analytics4.report(event, key, value);
    }

    public static void reportEvent(int event) {
        report(event);
    }
}

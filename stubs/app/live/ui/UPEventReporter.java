package app.live.ui;

import android.util.Log;

/** Stand-in for the stat SDK's event reporter (not rebuilt): each event is written to the log, nothing is sent. */
public class UPEventReporter {
    public static void report(String event) {
        Log.d("UPEventReporter", String.valueOf(event));
    }
}

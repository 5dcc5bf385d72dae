package app.live.ui;

import android.content.Context;

/** Stand-in for the analytics action reporter: the program names each user action here; nothing is sent. */
public final class ActionReporter {

    private ActionReporter() {
    }

    public static void report(Context context, String eventId, String... values) {
    }

    public static void open(Context context, String eventId) {
    }

    public static void open(Context context, String eventId, String from) {
    }
}

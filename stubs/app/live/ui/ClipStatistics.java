package app.live.ui;

import android.content.Context;

/** Stand-in for the clip statistics SDK: it records nothing. */
public class ClipStatistics {
    public static void reportEvent(Context context, int eventId) {
    }
}

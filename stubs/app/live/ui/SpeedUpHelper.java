package app.live.ui;

import android.content.Context;

/** Stand-in for the stream push speed-up client (a server-side service, not rebuilt): made by the streaming presenters. */
public class SpeedUpHelper {
    private final Context context;

    public SpeedUpHelper(Context context) {
        this.context = context;
    }
}

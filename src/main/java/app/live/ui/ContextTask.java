package app.live.ui;

import android.content.Context;

/** Posted when the live module starts, carrying the application context to who waits for it. */
public class ContextTask {
    public final Context context;

    public ContextTask(Context context) {
        this.context = context;
    }
}

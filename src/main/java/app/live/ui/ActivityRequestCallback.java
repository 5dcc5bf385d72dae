package app.live.ui;

import android.app.Activity;
import android.content.Context;

/** A player host that is an activity of its own (a feed playing a clip inline): the player gets its context. */
public class ActivityRequestCallback implements FragmentHostListener {
    private final Activity activity;

    public ActivityRequestCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }
}

package app.live.ui;

import android.app.Activity;

/** The chat home's first-visit guide; the fragment inflates and shows its layout itself. */
public class GuideOverlay {
    public final Activity activity;

    public GuideOverlay(Activity activity) {
        this.activity = activity;
    }
}

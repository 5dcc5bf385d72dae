package app.live.ui;

import android.content.Context;

/** The host of a clip player that fills the clip page; a landscape clip gets the controller's screen lock. */
public class FullscreenLayer implements FragmentHostListener {
    private final Context context;
    public final boolean lockEnabled;

    public FullscreenLayer(Context context, boolean lockEnabled) {
        this.context = context;
        this.lockEnabled = lockEnabled;
    }

    @Override
    public Context getContext() {
        return context;
    }
}

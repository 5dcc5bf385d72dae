package app.live.ui;

import android.content.Context;

/** The host of a clip player that sits in a list's item, beside the other items. */
public class EmbeddedLayer implements FragmentHostListener {
    private final Context context;

    public EmbeddedLayer(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}

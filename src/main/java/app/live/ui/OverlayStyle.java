package app.live.ui;

import android.content.Context;

/** The look a player plugin gives its loading overlay (LoadingOverlay.applyStyle): whether it has a backdrop. */
public class OverlayStyle {
    boolean withBackdrop;

    /** The style as it applies in the given context. */
    public OverlayStyle resolve(Context context) {
        return this;
    }
}

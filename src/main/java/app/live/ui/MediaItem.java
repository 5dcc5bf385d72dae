package app.live.ui;

import android.view.ViewGroup;

/**
 * A view layer of the player (controller, panel, widget) that a holder attaches to and detaches from its container.
 */
public interface MediaItem {

    void attachTo(ViewGroup container);

    void detachFrom(ViewGroup container);

    boolean isAttached();
}

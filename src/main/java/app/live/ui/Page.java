package app.live.ui;

import android.view.ViewGroup;

/**
 * A page of a screen. A panel page is shown by attaching it to its host's container; a page that
 * is no panel (a home tab) keeps these no-ops.
 */
public interface Page {
    default void attach(ViewGroup container) {
    }

    default void detach(ViewGroup container) {
    }

    default boolean isAttached() {
        return false;
    }
}

package app.live.ui;

import android.view.ViewGroup;

/** A panel that a page host shows by attaching it to its container. */
public interface Page {
    void attach(ViewGroup container);

    void detach(ViewGroup container);

    boolean isAttached();
}

package app.live.ui;

import android.view.View;

/** Holds the callback a menu row runs when it is tapped. */
public final class ViewClickHelper {
    private ViewClickHelper() {
    }

    public interface ViewClickCallback {
        void onClick(View v);
    }
}

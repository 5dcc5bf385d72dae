/*
 * Declares a nested Listener for create, destroy and save-state callbacks, the first and last
 * taking Bundles.
 */
package app.live.ui;

import android.os.Bundle;

public abstract interface PlaybackCallbacks {
    public abstract interface Listener {
        public abstract void onCreate(Bundle savedInstanceState);

        public abstract void onDestroy();

        public abstract void onSaveState(Bundle outState);
    }
}

package app.live.ui;

import android.content.Context;

/**
 * Stand-in for the sync of offline web pages with their server: that server (which pages to keep
 * offline, and where their packages are) can't be had and no file names its requests, so a sync
 * finds no new pages and leaves the store as it is.
 */
public class CacheSyncer {
    private final PageEntryStore store;

    public CacheSyncer(Context context, PageEntryStore store) {
        this.store = store;
    }

    public void sync(boolean forceRefresh) {
    }
}

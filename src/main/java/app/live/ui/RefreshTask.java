/*
 * Runnable posted by PageCacheManager.refreshIfDue; it runs reloadAll and passes forceRefresh on
 * to the cache syncer.
 */
package app.live.ui;

final class RefreshTask implements Runnable {
    private final boolean forceRefresh;
    private final PageCacheManager owner;

    RefreshTask(PageCacheManager owner, boolean forceRefresh) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        owner.reloadAll(forceRefresh);
    }
}

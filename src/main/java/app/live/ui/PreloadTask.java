/*
 * Runnable posted by PageCacheManager.invalidate that reloads the entry map from disk.
 */
package app.live.ui;

final class PreloadTask implements Runnable {
    private final PageCacheManager owner;

    PreloadTask(PageCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reloadCache();
    }
}

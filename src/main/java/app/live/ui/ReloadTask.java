/*
 * Runnable with two uses: built with a PageCacheManager it loads that cache, and built with a
 * MeteredPlayController it refreshes the popup state.
 */
package app.live.ui;

final class ReloadTask implements Runnable {
    private final PageCacheManager owner;

    private final MeteredPlayController controller;

    ReloadTask(PageCacheManager owner) {
        this.owner = owner;
        this.controller = null;
    }

    ReloadTask(MeteredPlayController controller) {
        this.controller = controller;
        this.owner = null;
    }

    @Override
    public void run() {
        if (owner != null) {
            owner.preloadCache();
        } else {
            controller.refreshPopupState();
        }
    }
}

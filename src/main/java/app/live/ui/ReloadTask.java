package app.live.ui;

final class ReloadTask implements Runnable {
    private final PageCacheManager owner;

    ReloadTask(PageCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.preloadCache();
    }
}

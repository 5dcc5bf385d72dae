/*
 * Runnable that, when run, hides the given fragment's popup at once.
 */
package app.live.ui;

final class StopTask implements Runnable {
    private final BangumiDetailFragment fragment;

    StopTask(BangumiDetailFragment bangumiDetailFragment) {
        this.fragment = bangumiDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.hidePopupNow();
    }
}

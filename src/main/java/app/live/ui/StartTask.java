/*
 * Runnable that, when run, asks the given fragment to request its tip after layout.
 */
package app.live.ui;

final class StartTask implements Runnable {
    private final BangumiDetailFragment fragment;

    StartTask(BangumiDetailFragment bangumiDetailFragment) {
        this.fragment = bangumiDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.requestTipAfterLayout();
    }
}

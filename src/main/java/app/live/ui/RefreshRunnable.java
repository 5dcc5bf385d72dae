/*
 * Runnable that calls the presenter's loadQueueLater, so that step can be posted to run later.
 */
package app.live.ui;

final class RefreshRunnable implements Runnable {
    private final ClipPlayerPresenter presenter;
    RefreshRunnable(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        presenter.loadQueueLater();
    }
}

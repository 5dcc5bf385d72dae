/*
 * Runnable that calls the presenter's bindPlayerLater when run, so the call can be posted to a
 * handler or queue.
 */
package app.live.ui;

final class ReloadRunnable implements Runnable {
    private final ClipPlayerPresenter presenter;
    ReloadRunnable(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        presenter.bindPlayerLater();
    }
}

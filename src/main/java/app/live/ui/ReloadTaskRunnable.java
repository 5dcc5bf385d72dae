/*
 * Runnable whose run method calls the presenter's bindPlayerLater, so that binding step can be
 * scheduled for later execution.
 */
package app.live.ui;

final class ReloadTaskRunnable implements Runnable {
    private final ClipPlayerPresenter presenter;
    ReloadTaskRunnable(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        presenter.bindPlayerLater();
    }
}

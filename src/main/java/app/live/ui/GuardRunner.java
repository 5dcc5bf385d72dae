/*
 * Runnable that pauses playback through a PlaybackGuard when run; confirmDelete posts it to the UI
 * queue before showing its dialog.
 */
package app.live.ui;

final class GuardRunner implements Runnable {
    private final ClipPlayerPresenter.PlaybackGuard guard;

    private GuardRunner(ClipPlayerPresenter.PlaybackGuard guard) {
        this.guard = guard;
    }

    static Runnable create(ClipPlayerPresenter.PlaybackGuard guard) {
        return new GuardRunner(guard);
    }

    @Override
    public void run() {
        guard.pauseIfNeeded();
    }
}

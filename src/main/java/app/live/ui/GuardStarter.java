/*
 * Runnable that pauses playback through a PlaybackGuard when run; showReportDialog posts it to the
 * UI queue before showing its dialog.
 */
package app.live.ui;

final class GuardStarter implements Runnable {
    private final ClipPlayerPresenter.PlaybackGuard guard;

    private GuardStarter(ClipPlayerPresenter.PlaybackGuard guard) {
        this.guard = guard;
    }

    static Runnable create(ClipPlayerPresenter.PlaybackGuard guard) {
        return new GuardStarter(guard);
    }

    @Override
    public void run() {
        guard.pauseIfNeeded();
    }
}

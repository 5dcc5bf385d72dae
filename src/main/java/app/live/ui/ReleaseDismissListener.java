/*
 * Dismiss callback for the options dialog opened by refresh; it resumes playback through
 * releaseGuardOnFinish if the guard paused it.
 */
package app.live.ui;

import android.content.DialogInterface;

final class ReleaseDismissListener implements DialogInterface.OnDismissListener {
    private final ClipPlayerPresenter.PlaybackGuard guard;

    ReleaseDismissListener(ClipPlayerPresenter.PlaybackGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ClipPlayerPresenter.releaseGuardOnFinish(guard, dialog);
    }
}

/*
 * Dismiss callback for the delete confirmation built in confirmDelete: it resumes playback through
 * its PlaybackGuard by way of releaseGuardOnCancel.
 */
package app.live.ui;

import android.content.DialogInterface;

final class ClearDismissListener implements DialogInterface.OnDismissListener {
    private final ClipPlayerPresenter.PlaybackGuard guard;

    ClearDismissListener(ClipPlayerPresenter.PlaybackGuard guard) {
        this.guard = guard;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ClipPlayerPresenter.releaseGuardOnCancel(guard, dialog);
    }
}

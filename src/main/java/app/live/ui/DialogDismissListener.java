/*
 * Dismiss listener that hands the held PlaybackGuard and the dismissed dialog to
 * ClipPlayerPresenter.releaseGuardOnExit whenever the dialog is dismissed.
 */
package app.live.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final ClipPlayerPresenter.PlaybackGuard callbacks;
    DialogDismissListener(ClipPlayerPresenter.PlaybackGuard callbacks) {
        this.callbacks = callbacks;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        ClipPlayerPresenter.releaseGuardOnExit(callbacks, dialog);
    }
}

/*
 * Dismiss listener that passes its PlaybackGuard and the closed dialog to
 * ClipPlayerPresenter.releaseGuardOnClose, tying the guard's release to the dialog closing.
 */
package app.live.ui;

import android.content.DialogInterface;

final class DialogDismissDelegate implements DialogInterface.OnDismissListener {
    private final ClipPlayerPresenter.PlaybackGuard callbacks;
    DialogDismissDelegate(ClipPlayerPresenter.PlaybackGuard callbacks) {
        this.callbacks = callbacks;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        ClipPlayerPresenter.releaseGuardOnClose(callbacks, dialog);
    }
}

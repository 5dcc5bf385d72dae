/*
 * Dialog button listener that records the click through ClickTracker, then forwards the dialog and
 * pressed button to the presenter's onUnfollowConfirmed.
 */
package app.live.ui;

import android.content.DialogInterface;

final class DialogClickDelegate implements DialogInterface.OnClickListener {
    private final ClipPlayerPresenter presenter;
    DialogClickDelegate(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        presenter.onUnfollowConfirmed(dialog, which);
    }
}

/*
 * Dialog button listener bound to one item index. It records the click via ClickTracker, then
 * calls the presenter's onFollowConfirmed with that index, the dialog and the pressed button.
 */
package app.live.ui;

import android.content.DialogInterface;

final class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    private final ClipPlayerPresenter presenter;
    private final int index;
    IndexedDialogClickListener(ClipPlayerPresenter presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        presenter.onFollowConfirmed(index, dialog, which);
    }
}

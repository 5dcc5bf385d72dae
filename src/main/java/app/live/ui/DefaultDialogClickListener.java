/*
 * Shared stateless dialog click handler that logs the click through ClickTracker, then hands the
 * dialog and button to ClipPlayerPresenter.dismissDialog.
 */
package app.live.ui;

import android.content.DialogInterface;

final class DefaultDialogClickListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new DefaultDialogClickListener();
    private DefaultDialogClickListener() {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        ClipPlayerPresenter.dismissDialog(dialog, which);
    }
}

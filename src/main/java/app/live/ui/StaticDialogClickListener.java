/*
 * Shared stateless dialog listener that logs the click through ClickTracker, then calls
 * ClipPlayerPresenter.dismissDialogQuietly with the dialog and pressed button.
 */
package app.live.ui;

import android.content.DialogInterface;

final class StaticDialogClickListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new StaticDialogClickListener();
    private StaticDialogClickListener() {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        ClipPlayerPresenter.dismissDialogQuietly(dialog, which);
    }
}

/*
 * Shared stateless dialog click listener: records the click with ClickTracker, then dismisses the
 * dialog through PaintingPublishPresenter.dismissDialog.
 */
package app.live.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new DismissClickListener();
    private DismissClickListener() {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        PaintingPublishPresenter.dismissDialog(dialog, which);
    }
}

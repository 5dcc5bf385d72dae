/*
 * Dialog click handler that records the click through ClickTracker and then hands the dialog and
 * button index to the owning fragment's onRetryConfirmed.
 */
package app.live.ui;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    private final HomeTagCallBackFragment owner;

    DialogClickListener(HomeTagCallBackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        this.owner.onRetryConfirmed(dialog, which);
    }
}

package app.live.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to one presenter: records the click, then calls retryUpload, which
 * dismisses the dialog and uploads the images.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private final PaintingPublishPresenter owner;
    RetryClickListener(PaintingPublishPresenter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickTracker.onClick(dialog, which);
        owner.retryUpload(dialog, which);
    }
}

/*
 * Runnable pairing a ProgressDialog with its owning download task; running it calls showProgress
 * with that dialog, and ProgressDismissTask makes the matching dismiss call.
 */
package app.live.ui;

import android.app.ProgressDialog;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ProgressShowTask implements Runnable {
    private final ImagesViewerActivity.MainDownloadTask owner;
    private final ProgressDialog dialog;

    public ProgressShowTask(ImagesViewerActivity.MainDownloadTask owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.showProgress(dialog);
    }
}

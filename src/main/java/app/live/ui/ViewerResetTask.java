/*
 * Runnable that calls resetViewer on the captured ViewerCallback when run, so the reset can be
 * queued like the other viewer tasks.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ViewerResetTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask.ViewerCallback owner;

    public ViewerResetTask(ImagesViewerActivity.ImageLoadTask.ViewerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetViewer();
    }
}

/*
 * Runnable that calls startViewer on the captured ViewerCallback when run, so the start can be
 * queued like the other viewer tasks.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ViewerStartTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask.ViewerCallback owner;

    public ViewerStartTask(ImagesViewerActivity.ImageLoadTask.ViewerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startViewer();
    }
}

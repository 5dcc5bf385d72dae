/*
 * Runnable that calls closeViewer on the captured ViewerCallback when run, so the close can be
 * queued as a plain Runnable.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ViewerCloseTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask.ViewerCallback owner;

    public ViewerCloseTask(ImagesViewerActivity.ImageLoadTask.ViewerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.closeViewer();
    }
}

/*
 * Runnable binding a DataSource2 to its ViewerCallback owner; when run it passes that source to
 * bindSource, so the binding waits until the runnable executes.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ViewerBindTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask.ViewerCallback owner;
    private final DataSource2 source;

    public ViewerBindTask(ImagesViewerActivity.ImageLoadTask.ViewerCallback owner, DataSource2 source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void run() {
        owner.bindSource(source);
    }
}

/*
 * Runnable carrying an Exception captured at construction; running it passes that exception to the
 * owning load task's postError, so the report can happen later.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ErrorPostTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask owner;
    private final Exception error;

    public ErrorPostTask(ImagesViewerActivity.ImageLoadTask owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.postError(error);
    }
}

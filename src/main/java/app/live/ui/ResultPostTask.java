/*
 * Runnable holding an ImageResult fixed at construction; running it delivers that result to the
 * owning load task through postResult.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ResultPostTask implements Runnable {
    private final ImagesViewerActivity.ImageLoadTask owner;
    private final ImageResult result;

    public ResultPostTask(ImagesViewerActivity.ImageLoadTask owner, ImageResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.postResult(result);
    }
}

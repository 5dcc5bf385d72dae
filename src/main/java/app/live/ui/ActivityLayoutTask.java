/*
 * Runnable wrapper that calls layoutImages on the captured activity when run, so the call can be
 * queued as a plain Runnable.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ActivityLayoutTask implements Runnable {
    private final ImagesViewerActivity activity;

    public ActivityLayoutTask(ImagesViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.layoutImages();
    }
}

/*
 * Runnable that applies a scale factor, fixed when the task is built, to the captured activity
 * through applyScale when run.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ActivityScaleTask implements Runnable {
    private final ImagesViewerActivity activity;
    private final float scale;

    public ActivityScaleTask(ImagesViewerActivity activity, float scale) {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public void run() {
        activity.applyScale(scale);
    }
}

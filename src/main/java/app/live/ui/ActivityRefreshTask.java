/*
 * Runnable wrapper that calls refresh on the captured activity when run, so the refresh can be
 * queued as a plain Runnable.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ActivityRefreshTask implements Runnable {
    private final ImagesViewerActivity activity;

    public ActivityRefreshTask(ImagesViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}

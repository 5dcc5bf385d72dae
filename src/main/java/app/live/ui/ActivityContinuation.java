/*
 * Continuation that hands each finished Task to the captured activity's handleTask and returns
 * whatever that method returns.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ActivityContinuation implements Continuation {
    private final ImagesViewerActivity activity;

    public ActivityContinuation(ImagesViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object then(Task task) {
        return activity.handleTask(task);
    }
}

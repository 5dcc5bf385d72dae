/*
 * Callable that gets its value by calling computeResult on the owning load task, so the work can
 * be submitted to an executor.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

import java.util.concurrent.Callable;

public final class ResultCallTask implements Callable {
    private final ImagesViewerActivity.ImageLoadTask owner;

    public ResultCallTask(ImagesViewerActivity.ImageLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        return owner.computeResult();
    }
}

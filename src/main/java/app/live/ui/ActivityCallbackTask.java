/*
 * Adapts a value callback to the load task: each accepted value is cast to ImagesViewerActivity
 * and passed to updateState together with the flag fixed at construction.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ActivityCallbackTask implements ValueCallback {
    private final ImagesViewerActivity.ImageLoadTask owner;
    private final boolean flag;

    public ActivityCallbackTask(ImagesViewerActivity.ImageLoadTask owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void accept(Object value) {
        owner.updateState(flag, (ImagesViewerActivity) value);
    }
}

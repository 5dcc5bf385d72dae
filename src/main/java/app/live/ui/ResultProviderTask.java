/*
 * ValueProvider whose get returns the owning load task's getResult, evaluated again on every call
 * rather than stored.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ResultProviderTask implements ValueProvider {
    private final ImagesViewerActivity.ImageLoadTask owner;

    public ResultProviderTask(ImagesViewerActivity.ImageLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        return owner.getResult();
    }
}

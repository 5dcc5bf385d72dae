/*
 * Callback holding a DataSource2; each accepted value is cast to ImagesViewerActivity and passed
 * with that source to the static ViewerCallback.bindPage.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ViewerPageCallback implements ValueCallback {
    private final DataSource2 source;

    public ViewerPageCallback(DataSource2 source) {
        this.source = source;
    }

    @Override
    public void accept(Object value) {
        ImagesViewerActivity.ImageLoadTask.ViewerCallback.bindPage(source, (ImagesViewerActivity) value);
    }
}

/*
 * Stateless singleton callback that casts the accepted value to ImagesViewerActivity and passes it
 * to the static ViewerCallback.handleBack.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class ViewerBackCallback implements ValueCallback {
    public final static ValueCallback INSTANCE = new ViewerBackCallback();

    private ViewerBackCallback() {
    }

    @Override
    public void accept(Object value) {
        ImagesViewerActivity.ImageLoadTask.ViewerCallback.handleBack((ImagesViewerActivity) value);
    }
}

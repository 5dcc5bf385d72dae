/*
 * Stateless singleton callback that casts the accepted value to ImagesViewerActivity and calls its
 * onBackPressed; any other value type throws ClassCastException.
 */
package app.live.ui;

import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

public final class BackPressedCallback implements ValueCallback {
    public final static ValueCallback INSTANCE = new BackPressedCallback();

    private BackPressedCallback() {
    }

    @Override
    public void accept(Object value) {
        ((ImagesViewerActivity) value).onBackPressed();
    }
}

/*
 * Adapts ImageLoadCallback to two hooks a subclass may override: the final onBitmapLoaded and
 * onLoadFailed forward to onLoadingComplete and onLoadingFailed, and those do nothing by default,
 * as does onLoadStarted.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An image load callback whose subclasses override only the outcomes they handle.
 */
public class SimpleImageLoadListener implements ImageLoadCallback {

    @Override
    public void onLoadStarted(String imageUrl, View view) {
    }

    /**
     * Final, so subclasses override onLoadingComplete instead; the URL, view and bitmap pass
     * through unchanged.
     */
    @Override
    public final void onBitmapLoaded(String imageUrl, View view, Bitmap bitmap) {
        onLoadingComplete(imageUrl, view, bitmap);
    }

    @Override
    public final void onLoadFailed(String imageUrl, View view, String message) {
        onLoadingFailed(imageUrl, view, message);
    }

    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
    }

    public void onLoadingFailed(String imageUrl, View view, String message) {
    }
}

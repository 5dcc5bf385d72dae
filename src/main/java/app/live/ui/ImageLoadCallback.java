/*
 * Callback for image loads; loadBitmap passes null for URL and view, and onBitmapLoaded may
 * receive a null bitmap.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadCallback {
    public void onLoadStarted(String imageUrl, View view);
    public void onBitmapLoaded(String imageUrl, View view, Bitmap bitmap);
    public void onLoadFailed(String imageUrl, View view, String message);
}

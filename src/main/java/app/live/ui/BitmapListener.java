/*
 * Callback that hands a finished Bitmap to its receiver; the type is deprecated.
 */
package app.live.ui;

import android.graphics.Bitmap;

@Deprecated
public interface BitmapListener {
    public void onBitmapReady(Bitmap bitmap);
}

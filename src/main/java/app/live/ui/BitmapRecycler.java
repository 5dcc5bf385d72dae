/*
 * Shared releaser that recycles the Bitmap handed to it, skipping bitmaps already recycled.
 */
package app.live.ui;

import android.graphics.Bitmap;

final class BitmapRecycler implements ResourceReleaser {
    static final ResourceReleaser instance = new BitmapRecycler();

    private BitmapRecycler() {

    }

    public void release(Object o) {
        FrescoImageLoader.recycleBitmap((Bitmap) o);
    }
}

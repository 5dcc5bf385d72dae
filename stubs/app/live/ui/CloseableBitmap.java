package app.live.ui;

import android.graphics.Bitmap;

/** Stand-in for the image library's decoded image that is backed by a bitmap. */
public abstract class CloseableBitmap extends CloseableImage {
    public abstract Bitmap getUnderlyingBitmap();
}

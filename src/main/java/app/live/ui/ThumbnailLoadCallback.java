/*
 * Connects image pipeline callbacks to a thumbnail loader. A loaded bitmap, which may be null,
 * becomes the loader's result, and a failed load becomes an IOException. Either way, the loader's
 * waiting caller is released.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.io.IOException;

class ThumbnailLoadCallback extends BitmapLoadCallback {
    final ThumbnailLoader loader;

    ThumbnailLoadCallback(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    protected void onBitmapLoaded(@Nullable final Bitmap bitmap) {
        loader.setResult(bitmap);
    }

    @Override
    protected void onLoadFailed(final DataSource2<CloseableReference<CloseableImage>> source) {
        loader.setError(new IOException());
    }
}

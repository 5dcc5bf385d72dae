package app.live.ui;

import android.graphics.Bitmap;

/**
 * Stand-in for the image library's bitmap subscriber: hands the decoded bitmap of a finished fetch
 * (null when the image is no bitmap) to onBitmapLoaded, a failed fetch to onLoadFailed.
 */
public abstract class BitmapLoadCallback extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    protected void onNewResultImpl(DataSource2<CloseableReference<CloseableImage>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableImage> result = dataSource.getResult();
        Bitmap bitmap = null;
        if (result != null && result.get() instanceof CloseableBitmap) {
            bitmap = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
        }
        try {
            onBitmapLoaded(bitmap);
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    @Override
    protected void onFailureImpl(DataSource2<CloseableReference<CloseableImage>> dataSource) {
        onLoadFailed(dataSource);
    }

    protected abstract void onBitmapLoaded(Bitmap bitmap);

    protected abstract void onLoadFailed(DataSource2<CloseableReference<CloseableImage>> dataSource);
}

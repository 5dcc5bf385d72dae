/*
 * Fetches a decoded image for a URI through the Fresco pipeline as a RecordPresenter sync task.
 * awaitResult blocks until the subscribed callback supplies the bitmap or an error.
 */
package app.live.ui;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.ImageRequest;

class ThumbnailLoader extends RecordPresenter.SyncTask<Bitmap> {
    final String path;
    final RecordPresenter presenter;

    ThumbnailLoader(RecordPresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    protected void start() {
        final ImageRequest request = ImageRequest.fromUri(path);
        final ImagePipeline pipeline = Fresco.getImagePipeline();
        // The loader itself is passed as the caller context of the fetch. The callback is
        // subscribed with the UI thread executor.
        final DataSource2<CloseableReference<CloseableImage>> source = pipeline.fetchDecodedImage(request, this);
        source.subscribe(new ThumbnailLoadCallback(this), Task.UI_THREAD_EXECUTOR);
    }
}

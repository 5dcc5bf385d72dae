/*
 * Saves the image at a URL to a file path by letting Fresco fetch and decode it and then copying
 * the encoded bytes from Fresco's main disk cache to the destination. If the cache has no file for
 * that URL, the work is handed to a DownloadThread with the same callback. On the cache paths the
 * callback gets onStart, then onSuccess with the file path or onFailure with the URL, and every
 * callback call tolerates a null callback.
 */
package app.live.ui;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;

import tv.danmaku.android.log.BLog;

class ImageDownloader extends BaseDownloader {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{});

    protected void downloadImage(final String url, final String filePath, final DownloadEvents.DownloadCallback callback) {
        if (callback != null)
            callback.onStart();
        ImageRequest request = ImageRequest.fromUri(url);
        // Fetching the decoded image also stores the encoded bytes in the disk cache, so the cache
        // is checked only after a result has arrived.
        DataSource2<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // The subscriber callbacks run on the executor from ExecutorProvider, not necessarily on
        // the main thread.
        dataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResult(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                if (dataSource.getResult() != null) {
                    ImageRequest imageRequest = ImageRequest.fromUri(url);
                    // The key is built from a fresh request for the same URL, so it matches the
                    // encoded-cache key the fetch used.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                    // Also true when the cache returns null for the key.
                    if (!(resource instanceof FileBinaryResource)) {
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        // not available as a cached file, download it separately
                        new DownloadThread(url, filePath, callback).start();
                        return;
                    }
                    File file = ((FileBinaryResource) resource).getFile();
                    try {
                        // If the copy fails, the IOException is reported and control falls through
                        // to the failure log and onFailure below.
                        FileUtils2.copy(file, new File(filePath));
                        if (callback != null)
                            callback.onSuccess(filePath);
                        return;
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                } else {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
                // Reached after a null result or a failed copy, so both end in onFailure.
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                if (callback != null)
                    callback.onFailure(url);
            }

            @Override
            protected void onFailure(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                if (callback != null)
                    callback.onFailure(url);
            }
        }, ExecutorProvider.getInstance());
    }

}

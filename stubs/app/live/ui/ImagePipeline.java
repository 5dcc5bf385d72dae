package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Stand-in for the image library's pipeline: decodes local images (file, res, asset, content and
 * android.resource addresses) into bitmaps; network images are not fetched, their requests fail.
 */
public class ImagePipeline {
    private static final ResourceReleaser RECYCLER = new ResourceReleaser() {
        @Override
        public void release(Object resource) {
            ((Bitmap) resource).recycle();
        }
    };
    private final Context context;
    private final FileCache fileCache;
    private volatile boolean paused;

    ImagePipeline(Context context, FileCache fileCache) {
        this.context = context;
        this.fileCache = fileCache;
    }

    public DataSource2<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        try {
            Bitmap bitmap = decode(request == null ? null : request.getSourceUri());
            CloseableImage image = new CloseableStaticBitmap(bitmap, RECYCLER,
                    ImmutableQualityInfo.FULL_QUALITY, 0);
            return new DoneDataSource(CloseableReference.of(image), null);
        } catch (Throwable e) {
            return new DoneDataSource(null, e);
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image address");
        }
        String scheme = String.valueOf(uri.getScheme());
        Bitmap bitmap;
        switch (scheme) {
            case "file":
                bitmap = BitmapFactory.decodeFile(uri.getPath());
                break;
            case "res":
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        Integer.parseInt(uri.getLastPathSegment()));
                break;
            case "asset":
                try (InputStream in = context.getAssets().open(uri.getPath().substring(1))) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                break;
            case "content":
            case "android.resource":
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                break;
            default:
                throw new IOException("not fetched under the host: " + uri);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        return bitmap;
    }

    /** No decoded images are kept in memory here. */
    public void clearMemoryCaches() {
    }

    public void clearCaches() {
        clearMemoryCaches();
        fileCache.clearAll();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** A fetch that has already ended, with its result or failure. */
    static class DoneDataSource implements DataSource2<CloseableReference<CloseableImage>> {
        private CloseableReference<CloseableImage> result;
        private final Throwable failure;
        private boolean closed;

        DoneDataSource(CloseableReference<CloseableImage> result, Throwable failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public synchronized CloseableReference<CloseableImage> getResult() {
            return result == null ? null : result.clone();
        }

        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public Throwable getFailureCause() {
            return failure;
        }

        @Override
        public void subscribe(final DataSubscriber<CloseableReference<CloseableImage>> subscriber, Executor executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        subscriber.onFailure(DoneDataSource.this);
                    } else {
                        subscriber.onNewResult(DoneDataSource.this);
                    }
                }
            });
        }

        @Override
        public synchronized boolean close() {
            if (closed) {
                return false;
            }
            closed = true;
            if (result != null) {
                result.close();
                result = null;
            }
            return true;
        }
    }
}

package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Stand-in for the image library's pipeline: decodes local images (file, res, asset, content and
 * android.resource addresses) into bitmaps, or hands their encoded bytes; network images are not fetched, their requests fail.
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

    /**
     * Decodes on the calling thread and returns a source that has already finished, unlike Fresco,
     * which fetches and decodes in the background; the caller context is ignored.
     */
    public DataSource2<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        try {
            Bitmap bitmap = decode(request == null ? null : request.getSourceUri());
            CloseableImage image = new CloseableStaticBitmap(bitmap, RECYCLER,
                    ImmutableQualityInfo.FULL_QUALITY, 0);
            return new DoneDataSource<>(CloseableReference.of(image), null);
        } catch (Throwable e) {
            return new DoneDataSource<CloseableImage>(null, e);
        }
    }

    /** The image's encoded bytes, read from the same local addresses that are decoded. */
    public DataSource2<CloseableReference<PooledByteBuffer>> fetchEncodedImage(ImageRequest request, Object callerContext) {
        try (InputStream in = open(request == null ? null : request.getSourceUri())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return new DoneDataSource<>(CloseableReference.of(new PooledByteBuffer(out.toByteArray())), null);
        } catch (Throwable e) {
            return new DoneDataSource<>(null, e);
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
            default:
                try (InputStream in = open(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image address");
        }
        String scheme = String.valueOf(uri.getScheme());
        switch (scheme) {
            case "file":
                return new FileInputStream(uri.getPath());
            case "res":
                return context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
            case "asset":
                return context.getAssets().open(uri.getPath().substring(1));
            case "content":
            case "android.resource":
                return context.getContentResolver().openInputStream(uri);
            default:
                // Network addresses and any other scheme fail here, where Fresco would fetch them.
                throw new IOException("not fetched under the host: " + uri);
        }
    }

    /** No decoded images are kept in memory here. */
    public void clearMemoryCaches() {
    }

    public void clearCaches() {
        clearMemoryCaches();
        fileCache.clearAll();
    }

    /**
     * This only sets the flag that isPaused reports, while Fresco's pause also holds back queued
     * requests until resume; fetches here never wait on it.
     */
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
    static class DoneDataSource<T> implements DataSource2<CloseableReference<T>> {
        private CloseableReference<T> result;
        private final Throwable failure;
        private boolean closed;

        DoneDataSource(CloseableReference<T> result, Throwable failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public synchronized CloseableReference<T> getResult() {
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
        public void subscribe(final DataSubscriber<CloseableReference<T>> subscriber, Executor executor) {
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

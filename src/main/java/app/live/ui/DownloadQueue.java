/*
 * Runs each added request on a fixed pool of worker threads; init creates the pool and must be
 * called before add. A download skips the network when the destination already holds a non-empty
 * file. Otherwise it streams into the ".temp" file beside the destination, sending a Range header
 * to resume when allowed, and then renames the temp file onto the destination. Every outcome is
 * reported through the shared DownloadCallbacks together with the request. cancelAll interrupts
 * the submitted futures and forgets them.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.downloader.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files one request at a time per worker thread: each request's file is fetched into
 * "dest.temp" (resumed from its length when the request allows) and renamed to its place when
 * complete; the request's callback hears progress, completion, failure, and is asked whether to stop.
 */
public abstract class DownloadQueue {
    /** The failure code of a download stopped because its callback was canceled. */
    public static final int CODE_CANCELED = 1201;

    private final int threads;
    /**
     * Copy-on-write, so cancelAll can iterate while other threads call add.
     */
    private final CopyOnWriteArrayList<Future<?>> running = new CopyOnWriteArrayList<>();
    private final DownloadCallbacks callbacks = new DownloadCallbacks();
    private ExecutorService executor;
    private OkHttpClient client;

    protected DownloadQueue(int threads) {
        this.threads = threads;
    }

    public void init(Context context) {
        executor = Executors.newFixedThreadPool(threads);
        client = ServiceLocator.client();
    }

    public void add(final DownloadRequest request) {
        running.add(executor.submit(() -> download(request)));
    }

    public void cancelAll() {
        for (Future<?> future : running) {
            future.cancel(true);
        }
        running.clear();
    }

    private void download(DownloadRequest request) {
        File dest = new File(request.getDestPath());
        if (!request.isForceReplace() && dest.isFile() && dest.length() > 0) {
            callbacks.notifyComplete(request);
            return;
        }
        File temp = new File(request.getDestPath() + ".temp");
        // Resumes only when the request allows it and a partial file exists. For example, a
        // 3000-byte temp file sends "Range: bytes=3000-".
        long start = request.isResumable() && temp.isFile() ? temp.length() : 0;
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callbacks.notifyFailed(request, response.code(), response.message());
                return;
            }
            // Appends only on 206 Partial Content. A plain 200 to a range request carries the
            // whole file, so the temp file is rewritten from byte 0.
            boolean append = start > 0 && response.code() == 206;
            long downloaded = append ? start : 0;
            // A total of -1 means the length is unknown. Resuming at 3000 with a 7000-byte body
            // gives a total of 10000.
            long total = body.contentLength() < 0 ? -1 : downloaded + body.contentLength();
            File parent = temp.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long began = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked before each write, and the partial temp file is left
                    // on disk.
                    if (request.getCallback() != null && request.getCallback().isCanceled()) {
                        callbacks.notifyFailed(request, CODE_CANCELED, "canceled");
                        return;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // Speed is bytes per second, computed as downloaded times 1000 over elapsed
                    // milliseconds, and it includes any resumed bytes. Math.max avoids dividing by
                    // zero; 500000 bytes after 250 ms gives 2000000.
                    long time = System.currentTimeMillis() - began;
                    // the callback takes (total, downloaded), the order its implementations read
                    callbacks.notifyProgress(request, total, downloaded, (int) (downloaded * 1000 / Math.max(1, time)), time);
                }
            }
            // Reaching here means force-replace was set or the destination was missing or empty,
            // so whatever is there is cleared before the temp file moves over it.
            if (dest.exists()) {
                dest.delete();
            }
            if (!temp.renameTo(dest)) {
                callbacks.notifyFailed(request, -1, "rename failed");
                return;
            }
            callbacks.notifyComplete(request);
        } catch (IOException e) {
            // Network and file errors fail with code -1; a null message is passed on as "null".
            callbacks.notifyFailed(request, -1, String.valueOf(e.getMessage()));
        }
    }
}

/*
 * Declares downloadImage for subclasses and supplies DownloadThread. The thread fetches a URL with
 * OkHttp, writes the body to the given path, and then hands onSuccess with the path, or onFailure
 * with the URL, to ExecutorProvider's executor.
 */
package app.live.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Saves a file from the network; the outcome goes to the callback on the main thread. */
abstract class BaseDownloader {

    protected abstract void downloadImage(String url, String filePath, DownloadEvents.DownloadCallback callback);

    /** Fetches the address into the file on its own thread. */
    class DownloadThread extends Thread {
        private final String url;
        private final String filePath;
        private final DownloadEvents.DownloadCallback callback;

        DownloadThread(String url, String filePath, DownloadEvents.DownloadCallback callback) {
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean saved;
            // try-with-resources closes the response on every path. A response that is not
            // successful becomes an IOException, so it takes the same failure path as a network
            // error.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                File file = new File(filePath);
                File parent = file.getParentFile();
                // Missing parent directories are made first. The result of mkdirs is not checked,
                // so a failure shows up when the file is opened.
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                saved = true;
            } catch (IOException | RuntimeException e) {
                saved = false;
            }
            // Copied into a final local so that the inner Runnable can read it.
            final boolean success = saved;
            // With no callback the outcome is dropped.
            if (callback != null) {
                ExecutorProvider.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(filePath);
                        } else {
                            callback.onFailure(url);
                        }
                    }
                });
            }
        }
    }
}

package app.live.ui;

import com.bilibili.lib.downloader.DownloadRequest;

/** Downloader library stand-in: told how a download goes; isCanceled answers whether to stop it. */
public interface DownloadCallback {
    boolean isCanceled();

    void onComplete(DownloadRequest request);

    void onFailed(DownloadRequest request, int code, String message);

    void onProgress(DownloadRequest request, long total, long downloaded, int progress, long speed);
}

/*
 * Forwards download completion, failure and progress events to the callback attached to each
 * request; every method does nothing when the request has none.
 */
package app.live.ui;

import com.bilibili.lib.downloader.DownloadRequest;

class DownloadCallbacks {

    public DownloadCallbacks() {
    }

    public void notifyComplete(DownloadRequest request) {
        DownloadCallback callback = request.getCallback();
        if (callback != null) {
            callback.onComplete(request);
        }
    }

    public void notifyFailed(DownloadRequest request, int code, String msg) {
        DownloadCallback callback = request.getCallback();
        if (callback != null) {
            callback.onFailed(request, code, msg);
        }
    }

    /**
     * All progress figures are passed through unchanged; nothing is computed here.
     */
    public void notifyProgress(DownloadRequest request, long downloaded, long total, int progress, long avgSpeed) {
        DownloadCallback callback = request.getCallback();
        if (callback != null) {
            callback.onProgress(request, downloaded, total, progress, avgSpeed);
        }
    }
}

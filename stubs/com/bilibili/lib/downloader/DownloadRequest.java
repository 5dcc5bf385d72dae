package com.bilibili.lib.downloader;

import app.live.ui.DownloadCallback;

/**
 * Downloader library stand-in: one file to fetch (its url, where to put it, whether a partial
 * file may be resumed or an existing one replaced) and the callback told how it goes.
 */
public class DownloadRequest {
    private final String url;
    private String destPath;
    private boolean resumable;
    private boolean forceReplace = true;
    private DownloadCallback callback;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public DownloadRequest setForceReplace(boolean forceReplace) {
        this.forceReplace = forceReplace;
        return this;
    }

    public DownloadRequest setDestPath(String destPath) {
        this.destPath = destPath;
        return this;
    }

    public DownloadRequest setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public String getDestPath() {
        return destPath;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isForceReplace() {
        return forceReplace;
    }
}

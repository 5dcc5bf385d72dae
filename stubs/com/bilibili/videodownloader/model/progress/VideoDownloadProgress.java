package com.bilibili.videodownloader.model.progress;

/**
 * Stand-in for the video downloader library's progress report (the library can't be had): how far one
 * download has come and whether it completed.
 */
public class VideoDownloadProgress {
    public long downloadedBytes;
    public long totalBytes;
    public boolean completed;
}

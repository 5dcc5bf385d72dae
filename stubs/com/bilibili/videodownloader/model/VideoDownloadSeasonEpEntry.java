package com.bilibili.videodownloader.model;

import com.bilibili.videodownloader.model.progress.VideoDownloadProgress;
import com.bilibili.videodownloader.model.season.Episode;

/**
 * Stand-in for the video downloader library's season episode entry (the library can't be had): which
 * episode of which season to download, in what quality, and the progress reported for it.
 */
public class VideoDownloadSeasonEpEntry extends VideoDownloadEntry {
    public String seasonId;
    public String title;
    public Episode episode;
    public int mPreferredVideoQuality;
    public int downloadType;
    public String mCover;
    public long downloadedBytes;
    public long totalBytes;

    public VideoDownloadSeasonEpEntry(String seasonId, String title, Episode episode) {
        this.seasonId = seasonId;
        this.title = title;
        this.episode = episode;
    }

    public void updateProgress(VideoDownloadProgress progress) {
        downloadedBytes = progress.downloadedBytes;
        totalBytes = progress.totalBytes;
        completed = progress.completed;
    }
}

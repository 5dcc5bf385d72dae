package com.bilibili.videodownloader.model.progress;

/**
 * Stand-in for the video downloader library's progress of one season episode's download (the library
 * can't be had).
 */
public class SeasonDownloadProgress extends VideoDownloadProgress {
    public String seasonId;
    public long episodeId;
}

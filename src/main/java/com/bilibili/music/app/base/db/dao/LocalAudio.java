package com.bilibili.music.app.base.db.dao;

/** A song kept for offline listening: what it is, where its files are, and how far its download got. */
public class LocalAudio {
    /** The download state that means the files are complete. */
    public static final int STATE_DOWNLOADED = 400;

    private long sid;
    private String name;
    private String author;
    private String upper;
    private long mid;
    private String url;
    private String cover;
    private String coverPath;
    private String filePath;
    private String lyrics;
    private int downloadState;
    private long totalSize;
    private long progress;
    private long addTimeMs;

    public long getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getUpper() {
        return upper;
    }

    public long getMid() {
        return mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isDownloaded() {
        return downloadState == STATE_DOWNLOADED;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setAddTimeMs(long addTimeMs) {
        this.addTimeMs = addTimeMs;
    }
}

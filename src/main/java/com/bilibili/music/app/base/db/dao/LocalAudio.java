/*
 * Holds one offline song: its ids, names, remote and local file paths, lyrics, download state and
 * the byte counts of its download. It is a plain mutable holder with getters and setters.
 * isDownloaded checks the state against STATE_DOWNLOADED, and compareTo orders songs by the time
 * they were added.
 */
package com.bilibili.music.app.base.db.dao;

/** A song kept for offline listening: what it is, where its files are, and how far its download got. */
public class LocalAudio implements Comparable<LocalAudio> {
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

    public LocalAudio() {
    }

    /**
     * Arguments run sid, mid, name, upper, url, cover, author and so on, not the field order.
     * Callers must match it, since several are Strings that would swap silently. progress is left
     * at 0.
     */
    public LocalAudio(long sid, long mid, String name, String upper, String url, String cover, String author,
                      String lyrics, long addTimeMs, String filePath, String coverPath, int downloadState, long totalSize) {
        this.sid = sid;
        this.mid = mid;
        this.name = name;
        this.upper = upper;
        this.url = url;
        this.cover = cover;
        this.author = author;
        this.lyrics = lyrics;
        this.addTimeMs = addTimeMs;
        this.filePath = filePath;
        this.coverPath = coverPath;
        this.downloadState = downloadState;
        this.totalSize = totalSize;
    }

    public String getLyrics() {
        return lyrics;
    }

    public long getAddTimeMs() {
        return addTimeMs;
    }

    /**
     * progress is set apart from totalSize; read together they give how far the download has got.
     */
    public long getProgress() {
        return progress;
    }

    /** Lists show songs in the order they were added. */
    @Override
    public int compareTo(LocalAudio other) {
        // Sorts oldest first. For example, 1000 against 2000 gives -1, so the song added at 1000
        // comes first. Equal times compare as 0, so such songs keep no fixed order between them.
        return Long.compare(addTimeMs, other.addTimeMs);
    }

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
        // Only the exact value 400 counts as downloaded; every other state, in progress or failed,
        // gives false.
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

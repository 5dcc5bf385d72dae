package com.bilibili.music.app.base.download;

import com.bilibili.music.app.base.db.dao.LocalAudio;

/** A downloaded song as the old download records kept it, read once to migrate it. */
public class DLSong {
    public long sid;
    public long mid;
    public String name;
    public String upper;
    public String url;
    public String cover;
    public String author;
    public String lyrics;
    public long addTimeMs;
    public String filePath;
    public String coverPath;
    public long totalSize;
    public int state;

    public int getDownloadState() {
        return state;
    }

    public boolean isDownloaded() {
        return state == LocalAudio.STATE_DOWNLOADED;
    }
}

package com.bilibili.opd.app.bizcommon.mediaplayer;

import android.text.TextUtils;

/**
 * Stand-in for the music player library's media item (the library can't be had): one song to play, by url,
 * with what the notification shows of it. NULL stands for "no song".
 */
public class MediaSource {
    public static final MediaSource NULL = new MediaSource();

    public long id;
    public String name;
    public String cover;
    public String localCoverUri;
    public String author;
    public String upper;
    public long upId;
    public String url;
    public boolean off;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /** The cover to show: the local copy when there is one. */
    public String validCover() {
        return TextUtils.isEmpty(localCoverUri) ? cover : localCoverUri;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public long getUpId() {
        return upId;
    }

    public void setUpId(long upId) {
        this.upId = upId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Nothing to play: no url and no id to resolve one by. */
    public boolean isInvalid() {
        return TextUtils.isEmpty(url) && id <= 0;
    }
}

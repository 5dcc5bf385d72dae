package com.bilibili.music.app.domain.updetail;

/** A song of an uploader's detail page. */
public class SongDetail {
    public long id;
    public String title;
    public String coverUrl;
    public String author;
    public String uploaderName;
    public long upId;
    public boolean isOff;
}

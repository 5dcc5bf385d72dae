/*
 * Fastjson reads the music API's song JSON into this bean. Each @JSONField name ties a JSON key to
 * a field, so keys such as "id" and "uname" land in mSId and mUpName.
 */
package com.bilibili.music.app.domain.song;

import com.alibaba.fastjson.annotation.JSONField;

/** A song as the music API describes it. */
public class Song {
    /**
     * Renaming the key here would leave mSId at 0 for every parsed song.
     */
    @JSONField(name = "id")
    public long mSId;
    @JSONField(name = "mid")
    public long mMId;
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "cover")
    public String mCoverUrl;
    @JSONField(name = "uname")
    public String mUpName;
    @JSONField(name = "author")
    public String author;
    @JSONField(name = "lyric")
    public String lyricUrl;
}

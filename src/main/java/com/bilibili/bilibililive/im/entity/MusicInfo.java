package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A song shared in a chat message: its title, covers, tags, counts and where it opens. */
public class MusicInfo implements ICardInfo {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "cover")
    public List<String> mCoverList;
    @JSONField(name = "tags")
    public List<String> mTagLists;
    @JSONField(name = "play_num")
    public int playNum;
    @JSONField(name = "comment_num")
    public int commentNum;
    @JSONField(name = "jump_url")
    public String jumpUrl;
}

package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A column article shared in a chat message: its id, title, covers, tags and counts. */
public class ArticleInfo implements ICardInfo {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "cover")
    public List<String> mCoverList;
    @JSONField(name = "tags")
    public List<String> mTagList;
    @JSONField(name = "play_num")
    public int playNum;
    @JSONField(name = "comment_num")
    public int commentNum;
}

/*
 * Maps a shared painting's JSON onto fields by fastjson names, some of them renamed: view_count
 * lands in playNum and comment_count in commentNum, and ICardInfo's getHash serializes these
 * fields to tell cards apart.
 */
package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A painting shared into a chat message. */
public class PhotoInfo implements ICardInfo {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "description")
    public String desc;
    @JSONField(name = "tags")
    public String tags;
    @JSONField(name = "view_count")
    public int playNum;
    @JSONField(name = "comment_count")
    public int commentNum;
    @JSONField(name = "cover_imgs")
    public List<String> coverImgs;

    public List<String> getCoverImgs() {
        return coverImgs;
    }
}

/*
 * Holds a shared clip as fastjson reads it, with each field bound to its server key by JSONField
 * and the cover given as the clip player's ClipCover type.
 */
package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipCover;

import java.util.List;

/** A clip shared into a chat message. */
public class ClipInfo {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "cover")
    public ClipCover cover;
    @JSONField(name = "tags")
    public List<String> mTagLists;
    /**
     * The watched and danmaku counts stay 0 when their keys are absent from the JSON.
     */
    @JSONField(name = "watched_num")
    public int mWatchedNum;
    @JSONField(name = "damaku_num")
    public int mDamakuNum;
    @JSONField(name = "video_time")
    public int video_time;
}

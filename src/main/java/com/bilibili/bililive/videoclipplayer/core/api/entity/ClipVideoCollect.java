/*
 * Holds one collected clip's id, description, cover, duration and play and danmaku counts, parsed
 * from the named JSON keys.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A clip in the user's collection. */
public class ClipVideoCollect {
    /**
     * Parsed as a long, whereas ClipVideo reads its id as an int.
     */
    @JSONField(name = "video_id")
    public long mVideoId;
    @JSONField(name = "description")
    public String mDesc;
    @JSONField(name = "cover")
    public ClipCover mCover;
    @JSONField(name = "video_time")
    public int mDuration;
    @JSONField(name = "watched_num")
    public int mPlayNum;
    @JSONField(name = "damaku_num")
    public int mDanmuNum;
}

package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** A page of clips from followed users; mEmptyFollow tells that the user follows no one. */
public class ClipAttentionVideos {
    @JSONField(name = "items")
    public ArrayList<ClipVideoItem> mVideoList;
    @JSONField(name = "has_more")
    public boolean mHasMore;
    @JSONField(name = "next_offset")
    public String mNextOffset;
    @JSONField(name = "empty_follow")
    public boolean mEmptyFollow;
}

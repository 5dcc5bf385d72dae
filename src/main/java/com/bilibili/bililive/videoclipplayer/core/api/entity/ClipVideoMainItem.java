package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** A page of a user's clips, with the user. */
public class ClipVideoMainItem {
    @JSONField(name = "user")
    public ClipUser mClipUser;
    @JSONField(name = "items")
    public ArrayList<ClipVideoMain> mVideoList;
    @JSONField(name = "has_more")
    public boolean mHasMore;
    @JSONField(name = "next_offset")
    public String mNextOffset;
}

package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** A page of a user's clips in the personal zone. */
public class ClipVideoPersonal {
    @JSONField(name = "user")
    public ClipUser mUser;
    @JSONField(name = "items")
    public ArrayList<ClipVideo> mVideoList;
    @JSONField(name = "has_more")
    public int mHasMore;
    @JSONField(name = "next_offset")
    public String mNextOffSet;
}

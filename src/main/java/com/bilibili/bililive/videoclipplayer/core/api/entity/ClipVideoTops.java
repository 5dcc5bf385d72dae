/*
 * fastjson fills one page of top clips; here has_more arrives as a boolean and next_offset as a
 * String.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** A page of the top clips. */
public class ClipVideoTops {
    @JSONField(name = "items")
    public ArrayList<ClipVideoItem> mVideoList;
    @JSONField(name = "has_more")
    public boolean mHasMore;
    @JSONField(name = "next_offset")
    public String mNextOffset;
}

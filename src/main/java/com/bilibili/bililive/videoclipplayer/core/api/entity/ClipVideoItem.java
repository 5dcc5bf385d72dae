package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** One clip in a list: the clip, its uploader, and where playback of it was left. */
public class ClipVideoItem {
    @JSONField(name = "item")
    public ClipVideo mClipVideo;
    @JSONField(name = "user")
    public ClipUser mClipUser;
    public int mSeekedPostion;
}

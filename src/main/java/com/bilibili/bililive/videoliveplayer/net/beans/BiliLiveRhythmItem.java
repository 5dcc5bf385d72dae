package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A rhythm danmaku the anchor set up, with its review state. */
public class BiliLiveRhythmItem {
    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "content")
    public String mContent;
    /** -2 refused, -1 failed, 0 under review, 1 passed, 2 in use. */
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "reason")
    public String mReason;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** The answer to editing a rhythm danmaku: the edited entry. */
public class BiliLiveRhythmData implements Serializable {
    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "content")
    public String mContent;
    @JSONField(name = "status")
    public int mStatus;
}

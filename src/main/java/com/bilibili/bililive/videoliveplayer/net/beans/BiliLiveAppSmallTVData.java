package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A small TV lottery of a room: its id and the seconds until the draw (the end time is kept locally). */
public class BiliLiveAppSmallTVData {
    @JSONField(name = "id")
    public long mId;
    @JSONField(name = "dtime")
    public long mDtime;
    @JSONField(serialize = false, deserialize = false)
    public long mEndSystemTime;
}

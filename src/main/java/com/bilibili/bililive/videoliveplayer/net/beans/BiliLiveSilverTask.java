package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The running free-silver task: its minutes, the silver it gives and its time window. */
public class BiliLiveSilverTask {
    @JSONField(name = "minute")
    public int mMin;
    @JSONField(name = "silver")
    public int mSilver;
    @JSONField(name = "time_start")
    public long mTimeStart;
    @JSONField(name = "time_end")
    public long mTimeEnd;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to claiming a free-silver task: the silver given, the balance, and what remains. */
public class BiliLiveSilverAward {
    @JSONField(name = "awardSilver")
    public int mAwardSilver;
    @JSONField(name = "silver")
    public long mSilver;
    @JSONField(name = "isEnd")
    public int mIsEnd;
    @JSONField(name = "surplus")
    public int mSurplusMinute;
}

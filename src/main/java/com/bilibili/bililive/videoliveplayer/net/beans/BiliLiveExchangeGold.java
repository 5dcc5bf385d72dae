package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The user's gold and silver before changing gold into silver. */
public class BiliLiveExchangeGold {
    @JSONField(name = "gold")
    public long mGold;
    @JSONField(name = "silver")
    public long mSilver;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A prize won in a gashapon draw, and how many. */
public class BiliLiveGashaponResultGift {
    @JSONField(name = "img")
    public String mImg;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "num")
    public int mNum;
}

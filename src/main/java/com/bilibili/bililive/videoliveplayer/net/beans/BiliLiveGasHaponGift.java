package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A prize a gashapon machine may give. */
public class BiliLiveGasHaponGift {
    @JSONField(name = "img")
    public String mImg;
    @JSONField(name = "name")
    public String mName;
}

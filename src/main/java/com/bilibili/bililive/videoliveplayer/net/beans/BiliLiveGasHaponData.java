package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The gashapon machines of the live center: the usual one and the colorful one. */
public class BiliLiveGasHaponData {
    @JSONField(name = "normal")
    public BiliLiveGasHaponCategory mNormal;
    @JSONField(name = "colorful")
    public BiliLiveGasHaponCategory mColorful;
}

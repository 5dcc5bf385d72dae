package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** How many of an activity gift the user still has after sending. */
public class BiliLiveNum {
    @JSONField(name = "num")
    public int mNum;
}

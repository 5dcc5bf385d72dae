package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** One winner of a chest lottery. */
public class BiliLiveChestLotteryWinner {
    @JSONField(name = "uname")
    public String mUName;
}

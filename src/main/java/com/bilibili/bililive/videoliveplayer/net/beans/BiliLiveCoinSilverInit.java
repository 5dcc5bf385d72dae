package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** Changing coins into silver: how many coins may still be changed (num) and how many the user has. */
public class BiliLiveCoinSilverInit {
    @JSONField(name = "num")
    public int mNum;
    @JSONField(name = "coin")
    public int mCoin;
}

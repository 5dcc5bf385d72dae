package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The user's gold and B coin balances before buying gold. */
public class BiliLiveBuyGoldInit {
    @JSONField(name = "gold")
    public long mGold;
    @JSONField(name = "bp")
    public int mBP;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to changing silver seeds into coins: the coins got. */
public class BiliLiveSilver2Coin {
    @JSONField(name = "coin")
    public int mCoin;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to paying gold with B coins at once: the gold ordered. */
public class BiliLiveQuickPay {
    @JSONField(name = "order_gold")
    public int mOrderGold;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/** An order for buying gold (or a vip with gold): its number, empty when none was made. */
public class BililiveBuyGoldOrder {
    @JSONField(name = "order_id")
    public String mOrderNo;

    public boolean hasOrder() {
        return !TextUtils.isEmpty(mOrderNo);
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A free gift of a running activity, held in the number the user has received. */
public class BiliLiveActivityGift extends BiliLiveBaseGift {
    @JSONField(name = "type")
    public int mGiftType;

    public boolean isSpecialGift() {
        return mGiftType != 0;
    }

    @Override
    public BiliLiveActivityGift cloneObj() {
        return (BiliLiveActivityGift) super.cloneObj();
    }
}

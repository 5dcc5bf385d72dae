package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A gift on sale in the room, paid with gold or silver. */
public class BiliLiveProp extends BiliLiveBaseGift {
    /** The kind of gift; special ones are sent through the room's own channel. */
    @JSONField(name = "type")
    public int mGiftType;
    @JSONField(name = "bag_gift")
    public int mBagGift;

    public boolean isSpecialGift() {
        return mGiftType != 0;
    }

    /** Whether the gift is the cola that needs a hint before sending. */
    public boolean isBKeLa() {
        return mBagGift != 0;
    }

    @Override
    public BiliLiveProp cloneObj() {
        return (BiliLiveProp) super.cloneObj();
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/** A gift in the user's package (bag): how many are left and when they expire. */
public class BiliLivePackage {
    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "gift_id")
    public int mGiftId;
    @JSONField(name = "gift_name")
    public String mGiftName;
    @JSONField(name = "gift_num")
    public int mGiftNum;
    @JSONField(name = "img")
    public String mCover;
    @JSONField(name = "expireat")
    public int mExpireTime;
    @JSONField(name = "bag_gift")
    public int mBagGift;
    @JSONField(name = "count_map")
    public Map<String, String> mCountMap;
    @JSONField(serialize = false, deserialize = false)
    public boolean isSelected;

    /** Whether the gift is the cola that needs a hint before sending. */
    public boolean isBKeLa() {
        return mBagGift != 0;
    }

    public Map<String, String> getCountMap() {
        return mCountMap;
    }
}

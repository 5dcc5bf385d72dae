package com.bilibili.bililive.videoliveplayer.net.beans;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/** A gift as the gift panel lists it: what it is, what it costs and in which coin, and how many are held. */
public class BiliLiveBaseGift implements Cloneable {
    public static final String TYPE_GOLD = "gold";
    public static final String TYPE_SILVER = "silver";

    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "price")
    public long mPrice;
    @JSONField(name = "num")
    public int mNum;
    @JSONField(name = "img")
    public String mThumb;
    @JSONField(name = "gif_url")
    public String mGifUrl;
    /** The coin this entry is paid with. */
    @JSONField(name = "coin_type_selected")
    public String mType;
    /** The coins the gift may be paid with, by name. */
    @JSONField(name = "coin_type")
    public Map<String, String> mCoinType;
    /** Counts offered at once, count to label. */
    @JSONField(name = "count_map")
    public Map<String, String> mCountMap;
    @JSONField(serialize = false, deserialize = false)
    public boolean isSelected;

    public Map<String, String> getCountMap() {
        return mCountMap;
    }

    public String getDisplayNumber(Context context) {
        return String.valueOf(mNum);
    }

    public boolean isGoldType() {
        return TYPE_GOLD.equals(mType);
    }

    public boolean isSilverType() {
        return !isGoldType();
    }

    public boolean isSupportGold() {
        return mCoinType != null && mCoinType.containsKey(TYPE_GOLD);
    }

    public boolean isSupportSilver() {
        return mCoinType != null && mCoinType.containsKey(TYPE_SILVER);
    }

    public BiliLiveBaseGift cloneObj() {
        try {
            return (BiliLiveBaseGift) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

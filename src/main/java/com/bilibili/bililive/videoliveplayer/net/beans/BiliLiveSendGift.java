/*
 * Reads the send-gift answer's JSON into public fields by fastjson key names, with nested types
 * for the gift effect and the earned medal. Its getters return the wallet and medal fields
 * unchanged, with no checks.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to sending a gift: what was sent, by whom, the wallet after it and any medal it earned. */
public class BiliLiveSendGift {
    @JSONField(name = "uid")
    public long mUserId;
    @JSONField(name = "uname")
    public String mUserName;
    @JSONField(name = "giftId")
    public int mGiftId;
    @JSONField(name = "giftName")
    public String mGiftName;
    @JSONField(name = "num")
    public int mGiftNum;
    @JSONField(name = "action")
    public String mGiftAction;
    /**
     * Kept as a string, not a number.
     */
    @JSONField(name = "rnd")
    public String mRandomNum;
    @JSONField(name = "full_text")
    public String mFullText;
    @JSONField(name = "effect")
    public GiftEffect mGiftEffect;
    @JSONField(name = "gold")
    public long mGold;
    @JSONField(name = "silver")
    public long mSilver;
    @JSONField(name = "is_free_activity")
    public boolean mFreeActivityGift;
    @JSONField(name = "medal")
    public Medal mMedal;

    public static class GiftEffect {
        @JSONField(name = "super")
        public int mSuper;
    }

    public static class Medal {
        @JSONField(name = "new")
        public int mNew;
        @JSONField(name = "medal_name")
        public String mMedalName;
    }

    /**
     * The gold from the answer's gold key, returned as-is.
     */
    public long getGoldBalance() {
        return mGold;
    }

    public long getSilverBalance() {
        return mSilver;
    }

    public boolean isFreeActivityGift() {
        return mFreeActivityGift;
    }

    public Medal getMedal() {
        return mMedal;
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** One gashapon machine: the coins held for it, its progress, its prizes, and whether it is open. */
public class BiliLiveGasHaponCategory {
    @JSONField(name = "coin")
    public int mCoin;
    @JSONField(name = "progress")
    public Progress mProgress;
    @JSONField(name = "gift")
    public List<BiliLiveGasHaponGift> mGift;
    @JSONField(name = "status")
    public int mStatus;

    public static class Progress {
        @JSONField(name = "now")
        public int mNow;
        @JSONField(name = "max")
        public int mMax;
    }
}

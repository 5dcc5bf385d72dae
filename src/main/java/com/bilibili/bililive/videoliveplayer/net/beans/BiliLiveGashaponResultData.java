package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** The outcome of a gashapon draw: the prizes, whether one is a real object, and the machine after it. */
public class BiliLiveGashaponResultData {
    @JSONField(name = "coin")
    public int mCoin;
    @JSONField(name = "progress")
    public BiliLiveGasHaponCategory.Progress mProgress;
    @JSONField(name = "text")
    public ArrayList<BiliLiveGashaponResultGift> mText;
    @JSONField(name = "isEntity")
    public boolean mIsEntity;
}

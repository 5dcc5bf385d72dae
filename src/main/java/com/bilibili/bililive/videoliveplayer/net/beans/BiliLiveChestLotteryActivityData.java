/*
 * Holds a room's chest lottery as fastjson parses it; to cross a Parcel it is written as JSON by
 * JsonParcels and rebuilt by the creator JsonParcels makes for this class, so the fields travel
 * through their JSON mapping rather than hand-written Parcel calls.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.bilibili.bangumi.api.JsonParcels;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/** A room's chest lottery: its rounds, rule and title (Parcelable as its JSON). */
public class BiliLiveChestLotteryActivityData implements Parcelable {
    @JSONField(name = "awards")
    public List<BiliLiveChestLotteryAward> mAwards;

    @JSONField(name = "rule")
    public String mRule;

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "current_round")
    public int mCurrentRound;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    /**
     * Must stay paired with writeToParcel: reading relies on the same JsonParcels format the write
     * used.
     */
    public static final Creator<BiliLiveChestLotteryActivityData> CREATOR = JsonParcels.creator(BiliLiveChestLotteryActivityData.class);
}

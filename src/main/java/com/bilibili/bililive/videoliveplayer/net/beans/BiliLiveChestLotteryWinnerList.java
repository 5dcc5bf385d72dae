/*
 * Holds a chest lottery's winners; it is Parcelable through JsonParcels, which both writes the
 * object into the Parcel and supplies the matching creator, so this class keeps no field-by-field
 * Parcel code.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.bilibili.bangumi.api.JsonParcels;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/** The winners of a chest lottery (Parcelable as its JSON). */
public class BiliLiveChestLotteryWinnerList implements Parcelable {
    @JSONField(name = "winners")
    public List<BiliLiveChestLotteryWinner> mWinners;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    public static final Creator<BiliLiveChestLotteryWinnerList> CREATOR = JsonParcels.creator(BiliLiveChestLotteryWinnerList.class);
}

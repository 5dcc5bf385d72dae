package com.bilibili.bililive.videoliveplayer.net.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.alibaba.fastjson.JSON;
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
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<BiliLiveChestLotteryWinnerList> CREATOR = new Creator<BiliLiveChestLotteryWinnerList>() {
        @Override
        public BiliLiveChestLotteryWinnerList createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), BiliLiveChestLotteryWinnerList.class);
        }

        @Override
        public BiliLiveChestLotteryWinnerList[] newArray(int size) {
            return new BiliLiveChestLotteryWinnerList[size];
        }
    };
}

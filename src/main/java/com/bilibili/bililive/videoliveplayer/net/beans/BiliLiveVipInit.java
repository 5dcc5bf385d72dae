package com.bilibili.bililive.videoliveplayer.net.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bangumi.api.JsonParcels;

import java.util.List;

/** What buying a (month or year) live vip offers: its price in gold and the privileges it brings. */
public class BiliLiveVipInit implements Parcelable {
    @JSONField(name = "price")
    public int mPrice;
    @JSONField(name = "list")
    public List<YearVip> mLists;

    /** One privilege: its picture and its description (HTML). */
    public static class YearVip {
        @JSONField(name = "img")
        public String mImg;
        @JSONField(name = "desc")
        public String mDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    public static final Creator<BiliLiveVipInit> CREATOR = JsonParcels.creator(BiliLiveVipInit.class);
}

/*
 * Wraps the tips of a beats answer; Tips is filled by fastjson and is also Parcelable, so Android
 * can carry it between components by writing its four fields to a Parcel and reading them back.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to joining a beats storm: the tips shown for the gift it gave. */
public class BiliLiveBeatsResult {

    /** What the gift tips dialog shows: a message and the gift with its number. */
    public static class Tips implements Parcelable {
        @JSONField(name = "mobile_content")
        public String mMobileContent;
        @JSONField(name = "gift_img")
        public String mGiftImg;
        @JSONField(name = "gift_name")
        public String mGiftName;
        @JSONField(name = "gift_num")
        public int mGiftNumber;

        public Tips() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a new field must be
         * added to both in the same place, or later values land in the wrong fields.
         */
        protected Tips(Parcel in) {
            mMobileContent = in.readString();
            mGiftImg = in.readString();
            mGiftName = in.readString();
            mGiftNumber = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMobileContent);
            dest.writeString(mGiftImg);
            dest.writeString(mGiftName);
            dest.writeInt(mGiftNumber);
        }

        @Override
        public int describeContents() {
            // Nothing written is a file descriptor, so no special content flags are set.
            return 0;
        }

        public static final Creator<Tips> CREATOR = new Creator<Tips>() {
            @Override
            public Tips createFromParcel(Parcel in) {
                return new Tips(in);
            }

            @Override
            public Tips[] newArray(int size) {
                return new Tips[size];
            }
        };
    }
}

package com.bilibili.bililive.privateletter.msg.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bangumi.api.JsonParcels;

/** A private-letter chat room with one user, and its last message (handed to the chat screen in its arguments). */
public class BiliChatRoom implements Parcelable {
    public static final Creator<BiliChatRoom> CREATOR = JsonParcels.creator(BiliChatRoom.class);

    @JSONField(name = "room_id")
    public String mId;
    @JSONField(name = "target_mid")
    public long mTargetMid;
    @JSONField(name = "last_msg")
    public String mLastMsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}

package com.bilibili.bililive.videoclipplayer.core.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * One clip in a list: the clip, its uploader, and where playback of it was left. It travels
 * between screens as its JSON form.
 */
public class ClipVideoItem implements Parcelable {
    @JSONField(name = "item")
    public ClipVideo mClipVideo;
    @JSONField(name = "user")
    public ClipUser mClipUser;
    @JSONField(name = "seeked_position")
    public int mSeekedPostion;

    public static final Creator<ClipVideoItem> CREATOR = new Creator<ClipVideoItem>() {
        @Override
        public ClipVideoItem createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ClipVideoItem.class);
        }

        @Override
        public ClipVideoItem[] newArray(int size) {
            return new ClipVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }
}

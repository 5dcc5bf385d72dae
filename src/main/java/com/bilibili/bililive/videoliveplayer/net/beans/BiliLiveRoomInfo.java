/*
 * Maps the room API's JSON onto public fields by fastjson key names, with small nested types for
 * the master title, hot words, ignored gifts, events and ranking tabs. The room and its
 * OperationType tabs are Parcelable, and both hand writing and their CREATOR to JsonParcels.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.bilibili.bangumi.api.JsonParcels;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/** A live room as the room API answers it: the room, its anchor, its danmaku server, its tabs and extras. */
public class BiliLiveRoomInfo implements Parcelable {
    @JSONField(name = "room_id")
    public int mRoomId;
    /**
     * Filled from show_room_id, a separate key from room_id, so the two numbers need not be equal.
     */
    @JSONField(name = "show_room_id")
    public int mRoomNumber;
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "cover")
    public String mCoverUrl;
    @JSONField(name = "mid")
    public long mMid;
    @JSONField(name = "uname")
    public String mUname;
    @JSONField(name = "face")
    public String mFace;
    /**
     * Kept as a string, not a number.
     */
    @JSONField(name = "status")
    public String mStatus;
    @JSONField(name = "online")
    public int mOnline;
    @JSONField(name = "attention")
    public int mAttention;
    @JSONField(name = "prepare")
    public String mPrepare;
    @JSONField(name = "opentime")
    public long mOpentime;
    @JSONField(name = "area_v2_id")
    public int mAreaV2Id;
    @JSONField(name = "area_v2_parent_id")
    public int mAreaV2ParentId;
    /**
     * Host of the danmaku server, paired with the port in mCmtPortGoim below.
     */
    @JSONField(name = "cmt")
    public String mCmtHost;
    @JSONField(name = "cmt_port_goim")
    public int mCmtPortGoim;
    @JSONField(name = "guard_level")
    public int mGuardLevel;
    @JSONField(name = "guard_notice")
    public int mGuardNotice;
    @JSONField(name = "master_level")
    public int mMasterLevel;
    @JSONField(name = "master_level_color")
    public int mMasterLevelColor;
    @JSONField(name = "master_title")
    public MasterTitle mMasterTitle;
    @JSONField(name = "msg_color")
    public int mMsgColor;
    @JSONField(name = "msg_length")
    public int mMsgLength;
    @JSONField(name = "msg_mode")
    public int mMsgMode;
    @JSONField(name = "playurl")
    public String mPlayUrl;
    /**
     * Unlike BiliLiveV2, where realUrl and parsedTime are left out of JSON, here both come from
     * the answer's own keys.
     */
    @JSONField(name = "real_url")
    public String mRealUrl;
    @JSONField(name = "parsed_time")
    public long mParsedTime;
    @JSONField(name = "special_gift_gif")
    public String mSpecialGiftGifUrl;
    @JSONField(name = "hot_word")
    public List<HotWord> mHotWords;
    @JSONField(name = "ignore_gift")
    public List<IgnoreGift> mIgnoreGifts;
    /**
     * Schedule has no fields, so none of activity_gift's contents are kept.
     */
    @JSONField(name = "activity_gift")
    public Schedule mSchedule;
    /**
     * Declared as ArrayList, like mRecommends, while the other lists are List.
     */
    @JSONField(name = "event_corner")
    public ArrayList<EventType> mEvents;
    @JSONField(name = "recommend")
    public ArrayList<BiliLive> mRecommends;
    @JSONField(name = "toplist")
    public List<OperationType> mTopList;

    public static class MasterTitle {
        @JSONField(name = "img")
        public String mImgUrl;
    }

    public static class HotWord {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "words")
        public String mWord;
    }

    public static class IgnoreGift {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "num")
        public int mNum;
    }

    /** The room's current gift activity; a room without one has none. */
    public static class Schedule {
    }

    public static class EventType {
        @JSONField(name = "event_img")
        public String mEventImg;
    }

    /** A ranking tab that the room shows beside its own tabs. */
    public static class OperationType implements Parcelable {
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "name")
        public String mName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            JsonParcels.write(this, dest);
        }

        public static final Creator<OperationType> CREATOR = JsonParcels.creator(OperationType.class);
    }

    /**
     * Fastjson builds beans through a no-argument constructor, so it must stay.
     */
    public BiliLiveRoomInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    /**
     * Android finds a Parcelable's reader only through a public static final field named CREATOR.
     */
    public static final Creator<BiliLiveRoomInfo> CREATOR = JsonParcels.creator(BiliLiveRoomInfo.class);
}

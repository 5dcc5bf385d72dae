/*
 * fastjson fills each live room from a JSON object, with nested Cover and Owner beans for the
 * cover and owner keys. The fields marked serialize and deserialize false are skipped by fastjson
 * and are set only by app code. hasPlayUrl checks the server's playurl and hasPlayUrlResolved
 * checks the locally stored mRealUrl; both treat null and empty as absent.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/** A live room as the live lists give it: its owner, cover, online count, area and play address. */
public class BiliLive {
    @JSONField(name = "room_id")
    public int mRoomId;
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "cover")
    public Cover mCover;
    @JSONField(name = "online")
    public int mOnline;
    @JSONField(name = "owner")
    public Owner mOwner;
    @JSONField(name = "playurl")
    public String mPlayUrl;
    /**
     * Skipped by fastjson in both directions, so it stays null after parsing until app code sets
     * it; mParsedTime and mIndex work the same way with 0.
     */
    @JSONField(serialize = false, deserialize = false)
    public String mRealUrl;
    @JSONField(serialize = false, deserialize = false)
    public long mParsedTime;
    @JSONField(name = "is_round")
    public boolean mIsRound;
    @JSONField(name = "round_status")
    public int mRoundStatus;
    @JSONField(name = "area_v2_id")
    public int mAreaIdV2;
    @JSONField(name = "area_v2_name")
    public String mAreaNameV2;
    @JSONField(name = "area_v2_parent_id")
    public int mParentAreaId;
    @JSONField(name = "area_v2_parent_name")
    public String mParentAreaName;
    @JSONField(serialize = false, deserialize = false)
    public int mIndex;

    public static class Cover {
        @JSONField(name = "src")
        public String mSrc;
    }

    public static class Owner {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "face")
        public String face;
    }

    public boolean hasPlayUrl() {
        return !TextUtils.isEmpty(mPlayUrl);
    }

    public boolean hasPlayUrlResolved() {
        return !TextUtils.isEmpty(mRealUrl);
    }

    /** The area shown on the card: the area's name, else its parent's. */
    public String getDisplayAreaName() {
        // TextUtils.isEmpty treats null and empty alike. With area_v2_name empty and a parent name
        // of Games, Games is returned; if both are missing, the parent's null or empty value comes
        // back.
        return TextUtils.isEmpty(mAreaNameV2) ? mParentAreaName : mAreaNameV2;
    }
}

/*
 * Holds one anchor entry as fastjson fills it from the annotated names; whether push is on comes
 * from the server, while whether the switch may be toggled lives only on this object.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** An anchor (streamer) in a list: the room, its state (1 on air; round status 1 replaying), fans and tags. */
public class BiliLiveAnchor {
    @JSONField(name = "uid")
    public long mUid;
    @JSONField(name = "uname")
    public String mName;
    @JSONField(name = "face")
    public String mFace;
    @JSONField(name = "roomid")
    public int mRoomid;
    @JSONField(name = "live_status")
    public int mLiveStatus;
    @JSONField(name = "round_status")
    public int mRoundStatus;
    @JSONField(name = "fans_num")
    public int mFansNum;
    @JSONField(name = "area_name")
    public String mAreaName;
    @JSONField(name = "area_v2_name")
    public String mAreaV2Name;
    @JSONField(name = "room_tags")
    public List<String> mRoomTags;
    @JSONField(name = "is_push")
    public boolean mPushSwitchOpen;
    /**
     * Skipped by fastjson both ways, so it keeps its default of true after parsing and never goes
     * into serialized JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isPushSwitchEnable = true;

    public boolean isPushSwitchOpen() {
        return mPushSwitchOpen;
    }

    /**
     * Changes only the local copy of the push state; nothing in this class sends it to the server.
     */
    public void setPushSwitchState(boolean open) {
        mPushSwitchOpen = open;
    }
}

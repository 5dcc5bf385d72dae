package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The room's special gift (gift 39, the storm): its id, the seconds left, and whether the user joined. */
public class BiliLiveRoomSpecialGift {
    @JSONField(name = "39")
    public Gift39 mGift39;

    public static class Gift39 {
        @JSONField(name = "id")
        public long mId;
        @JSONField(name = "time")
        public int mCountDownTime;
        @JSONField(name = "hadJoin")
        public boolean mHadJoin;
    }
}

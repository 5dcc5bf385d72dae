package com.bilibili.bilibililive.followingcard.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class UserProfile {
    public Info info;
    @JSONField(name = "live_info")
    public LiveInfo liveInfo;
    public Card card;

    public boolean inLive() {
        return liveInfo != null && liveInfo.liveStatus == 1;
    }

    /** Who posted the card. */
    public static class Info {
        public long uid;
        @JSONField(name = "uname")
        public String userName;
        public String face;
    }

    /** The poster's live room, while it is on air. */
    public static class LiveInfo {
        public int room_id;
        @JSONField(name = "live_status")
        public int liveStatus;
    }

    /** The poster's verification badge. */
    public static class Card {
        public Verify verify;
    }

    public static class Verify {
        public int type;
    }
}

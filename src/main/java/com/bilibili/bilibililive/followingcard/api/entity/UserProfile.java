/*
 * Holds a poster's data as the feed JSON carries it: the Info block, the live_info block and a
 * card with a verification type. fastjson maps uname and live_status onto camelCase names through
 * @JSONField, and inLive reads the live block.
 */
package com.bilibili.bilibililive.followingcard.api.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.lib.account.model.OfficialVerify;

public class UserProfile {
    public Info info;
    @JSONField(name = "live_info")
    public LiveInfo liveInfo;
    public Card card;

    public UserProfile() {
    }

    public UserProfile(Info info, Card card) {
        this.info = info;
        this.card = card;
    }

    public boolean inLive() {
        // Live only when live_status is exactly 1; a missing live_info block counts as not live.
        return liveInfo != null && liveInfo.liveStatus == 1;
    }

    /** Who posted the card. */
    public static class Info {
        public long uid;
        @JSONField(name = "uname")
        public String userName;
        public String face;

        public Info() {
        }

        public Info(long uid, String userName, String face) {
            this.uid = uid;
            this.userName = userName;
            this.face = face;
        }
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

        public Card() {
        }

        public Card(OfficialVerify officialVerify) {
            // Copies only the type from the account's OfficialVerify into a new Verify.
            verify = new Verify();
            verify.type = officialVerify.type;
        }
    }

    public static class Verify {
        public int type;
    }
}

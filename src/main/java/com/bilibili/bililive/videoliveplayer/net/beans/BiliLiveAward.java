package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A prize the user won: what it is, its state, when it expires, and where it is claimed. */
public class BiliLiveAward {
    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "gift_type")
    public int mGiftType;
    @JSONField(name = "gift_name")
    public String mGiftName;
    @JSONField(name = "type_name")
    public String mTypeName;
    /** 1 claimed, 2 being sent, -1 not claimable. */
    @JSONField(name = "status")
    public int mStatus;
    /** 0 while the claim time is near its end. */
    @JSONField(name = "expire_status")
    public int mExpireStatus;
    @JSONField(name = "create_time")
    public String mCreateTime;
    @JSONField(name = "expire_time")
    public String mExpireTime;
    /** JSON of the fields the claim asks for, or of the claim's target. */
    @JSONField(name = "custom_fields")
    public String mCustomFields;
    @JSONField(name = "receive_comment")
    public String mReceiveComment;
    @JSONField(name = "receive_time")
    public String mReceiveTime;

    /** Where a prize is claimed (a room or a user), and what the claim dialog asks. */
    public static class Target {
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "value")
        public String value;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "hint")
        public String hint;
        @JSONField(name = "description")
        public String description;
    }

    /** One field of a prize claim form. */
    public static class InfoItem {
        @JSONField(name = "value")
        public String value;
    }
}

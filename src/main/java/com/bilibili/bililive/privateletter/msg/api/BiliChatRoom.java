package com.bilibili.bililive.privateletter.msg.api;

import com.alibaba.fastjson.annotation.JSONField;

/** A private-letter chat room with one user, and its last message. */
public class BiliChatRoom {
    @JSONField(name = "room_id")
    public String mId;
    @JSONField(name = "target_mid")
    public long mTargetMid;
    @JSONField(name = "last_msg")
    public String mLastMsg;
}

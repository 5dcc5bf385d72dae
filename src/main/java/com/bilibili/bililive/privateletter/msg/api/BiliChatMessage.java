package com.bilibili.bililive.privateletter.msg.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

/** A private letter in a chat room: status 0 sent, 1 sending, 2 failed; cursor orders a room's messages. */
public class BiliChatMessage {
    @JSONField(name = "id")
    public long mId;
    @JSONField(name = "cursor")
    public long mCursor;
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "msg")
    public String mMessage;
    @JSONField(name = "send_time")
    public long mSendTime;
    @JSONField(name = "mid")
    public long mMid;
    @JSONField(name = "avatar")
    public String mAvatar;
    /** 1 when the signed-in user sent it. */
    @JSONField(name = "is_me")
    public int mIsMe;

    /** Two messages are the same message when id, cursor, status and text agree (a stored copy equals its original). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BiliChatMessage)) {
            return false;
        }
        BiliChatMessage other = (BiliChatMessage) o;
        return mId == other.mId && mCursor == other.mCursor && mStatus == other.mStatus && Objects.equals(mMessage, other.mMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mCursor, mStatus, mMessage);
    }
}

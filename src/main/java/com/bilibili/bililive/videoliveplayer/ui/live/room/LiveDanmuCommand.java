package com.bilibili.bililive.videoliveplayer.ui.live.room;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/** A notice the live room's danmaku connection delivers (system message, gift notice, TV draw), as JSON. */
@Keep
public class LiveDanmuCommand {
    @JSONField(name = "cmd")
    public String mCmd;
    @JSONField(name = "msg")
    public String mMsg;
    @JSONField(name = "url")
    public String mUrl;
    @JSONField(name = "roomid")
    public int mRoomId;
    @JSONField(name = "giftId")
    public int mGiftId;
    /** Set by the receiver: the notice links to another room. */
    @JSONField(serialize = false, deserialize = false)
    public boolean isCanClick;

    public boolean isSysMsg() {
        return "SYS_NOTICE".equals(mCmd);
    }

    public boolean isTvCommand() {
        return "GIFT_TV".equals(mCmd);
    }

    /** A notice that names no gift of the gift list. */
    public boolean isSpecialGiftId() {
        return mGiftId <= 0;
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A danmaku mode the user may send (1 scrolling, 5 top); status 1 when open to the user, else the message tells why not. */
public class BiliLiveDanmakuMode {
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "mode")
    public int mMode;
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "message")
    public String mMessage;

    public BiliLiveDanmakuMode() {
    }

    public BiliLiveDanmakuMode(String name, int mode, int status, String message) {
        mName = name;
        mMode = mode;
        mStatus = status;
        mMessage = message;
    }
}

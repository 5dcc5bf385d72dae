package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A danmaku colour the user may send (ARGB); status 1 when open to the user, else the message or type tells why not. */
public class BiliLiveDanmakuColor {
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "color")
    public int mColorValue;
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "message")
    public String mMessage;
    @JSONField(name = "type")
    public int mType;

    public BiliLiveDanmakuColor() {
    }

    public BiliLiveDanmakuColor(String name, int colorValue, int status, String message, int type) {
        mName = name;
        mColorValue = colorValue;
        mStatus = status;
        mMessage = message;
        mType = type;
    }
}

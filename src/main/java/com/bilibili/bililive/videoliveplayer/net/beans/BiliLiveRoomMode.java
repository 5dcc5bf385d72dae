package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** How the room streams: upright (portrait) or not. */
public class BiliLiveRoomMode {
    @JSONField(name = "is_portrait")
    public boolean mIsPortrait;
}

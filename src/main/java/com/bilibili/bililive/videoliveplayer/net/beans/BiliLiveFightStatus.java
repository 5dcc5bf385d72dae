package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** Whether the room's fans clubs are fighting now. */
public class BiliLiveFightStatus {
    @JSONField(name = "status")
    public int status;
}

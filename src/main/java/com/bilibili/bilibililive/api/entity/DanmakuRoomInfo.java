package com.bilibili.bilibililive.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** Where a streaming room's danmaku server is: its host, its port and the room's id there. */
public class DanmakuRoomInfo {
    @JSONField(name = "cmt_host")
    public String mCmtHost;
    @JSONField(name = "cmt_port_goim")
    public int mCmtPortGoim;
    @JSONField(name = "room_id")
    public int mRoomId;
}

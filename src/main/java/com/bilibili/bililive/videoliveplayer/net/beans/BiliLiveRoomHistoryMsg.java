package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The room's latest danmaku, as the room shows them on entering (each one a danmaku message's JSON). */
public class BiliLiveRoomHistoryMsg {
    @JSONField(name = "room")
    public List<JSONObject> mRooms;
}

package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A live room shared in a chat message: its title, cover, tag, viewers and room. */
public class LiveInfo implements ICardInfo {
    @JSONField(name = "room_id")
    public long room_id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "cover_from_user")
    public String cover_from_user;
    @JSONField(name = "online")
    public int online;
    @JSONField(name = "tag")
    public String tag;

    public String getTag() {
        return tag;
    }
}

package com.bilibili.bilibililive.videoclip.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A sticker to lay over a recording, in both orientations. */
public class StaticStickerInfo {
    @JSONField(name = "thumb_url")
    public String thumbUrl;
    @JSONField(name = "port_url")
    public String portUrl;
    @JSONField(name = "land_url")
    public String landUrl;
}

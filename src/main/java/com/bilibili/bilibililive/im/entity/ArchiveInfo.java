package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A video shared in a chat message: its title, cover, partition, counts, length (seconds) and page. */
public class ArchiveInfo implements ICardInfo {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "tname")
    public String tname;
    @JSONField(name = "view")
    public int viewClickNumber;
    @JSONField(name = "danmaku")
    public int danmakuNumber;
    @JSONField(name = "duration")
    public int duration;
    @JSONField(name = "jump_url")
    public String jump_url;
}

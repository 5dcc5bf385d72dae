package com.bilibili.bilibililive.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A live area a streamer streams in. */
public class BaseLiveArea {
    @JSONField(name = "id")
    public int id;
}

package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A tag offered for a painting; type 1 is a topic, 2 a general tag. */
public class PaintingTag {
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "name")
    public String name;
}

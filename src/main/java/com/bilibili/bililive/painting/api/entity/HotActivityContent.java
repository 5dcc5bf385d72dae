package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The hot activities shown on the painting home. */
public class HotActivityContent {
    @JSONField(name = "content")
    public List<HotActivityTag> content;
}

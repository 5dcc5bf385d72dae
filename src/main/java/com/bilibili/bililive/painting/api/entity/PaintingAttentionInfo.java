package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A page of the followed users' feed and where the next one starts. */
public class PaintingAttentionInfo {
    @JSONField(name = "items")
    public List<PaintingAttentionItem> items;
    @JSONField(name = "next_offset")
    public String nextOffset;
}

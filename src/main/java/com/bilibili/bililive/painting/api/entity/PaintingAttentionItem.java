package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** One card of the followed users' feed: a painting with its author. */
public class PaintingAttentionItem {
    @JSONField(name = "card")
    public Painting mPaintingCardItem;
}

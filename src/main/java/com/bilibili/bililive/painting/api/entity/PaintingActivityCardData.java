/*
 * One activity list page: the paintings as cards, plus the server's total parsed as a long.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PaintingActivityCardData {
    @JSONField(name = "total")
    public long total;
    @JSONField(name = "content")
    public List<PaintingActivityCard> content;
}

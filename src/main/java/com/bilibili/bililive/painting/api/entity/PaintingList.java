/*
 * A page of paintings, which every rank and index request of the paintings API returns.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PaintingList {
    @JSONField(name = "items")
    public List<Painting> items;
}

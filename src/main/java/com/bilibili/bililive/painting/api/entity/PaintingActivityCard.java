/*
 * Holds an activity list's painting item and author; convertToPainting puts those same objects
 * into a new Painting, so changes made through either one show in both.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A painting as an activity list gives it. */
public class PaintingActivityCard {
    @JSONField(name = "item")
    public PaintingItem item;
    @JSONField(name = "user")
    public PaintingUser user;

    public Painting convertToPainting() {
        Painting painting = new Painting();
        painting.item = item;
        painting.user = user;
        return painting;
    }
}

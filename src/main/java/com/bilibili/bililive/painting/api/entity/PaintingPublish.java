/*
 * Gathers a publish request's fields before they are sent as publishPainting's form. The editor
 * fills biz from its option extra and description from its text field, and it sets tags to an
 * empty list.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A painting being published: its pictures once uploaded, texts, tags and sharing setting. */
public class PaintingPublish {
    @JSONField(name = "biz")
    public int biz;
    @JSONField(name = "category")
    public int category;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "tags")
    public List<String> tags;
    @JSONField(name = "setting")
    public PaintingGrantSetting setting;
    @JSONField(name = "from")
    public int jumpFrom;
    @JSONField(name = "pictures")
    public List<PaintingUploadImageResponse> pictures;
}

/*
 * A painting's author; the detail screen follows by uid, and Painting prefixes share titles with
 * name.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingUser {
    @JSONField(name = "uid")
    public long uid;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "head_url")
    public String headUrl;
}

/*
 * A tag's name and type, read from tag and type; the name has a getter and a setter, the type only
 * a setter, and both write the field directly.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingPublishTag {
    @JSONField(name = "tag")
    public String tagName;
    @JSONField(name = "type")
    public int tagType;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}

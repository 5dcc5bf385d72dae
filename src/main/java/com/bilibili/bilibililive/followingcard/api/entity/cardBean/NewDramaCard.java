package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

import com.alibaba.fastjson.annotation.JSONField;

/** A following card for a new episode of a drama; its tag type is the kind it is shared as. */
public class NewDramaCard {
    public String title;
    public String cover;
    @JSONField(name = "tag_type")
    public int tagType;

    public int getTagType() {
        return tagType;
    }
}

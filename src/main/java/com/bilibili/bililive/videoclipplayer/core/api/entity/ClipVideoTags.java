package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** The tags to filter top clips by. */
public class ClipVideoTags {
    @JSONField(name = "tags")
    public ArrayList<String> mTagList;
}

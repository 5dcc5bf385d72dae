package com.bilibili.bilibililive.videoclip.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The tags offered for a new clip. */
public class ClipTagInfo {
    @JSONField(name = "tags")
    public List<String> tags;
}

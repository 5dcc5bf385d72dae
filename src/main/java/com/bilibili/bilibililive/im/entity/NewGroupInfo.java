package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to creating a group: the new group's id. */
public class NewGroupInfo {
    @JSONField(name = "group_id")
    public long mGroupId;
}

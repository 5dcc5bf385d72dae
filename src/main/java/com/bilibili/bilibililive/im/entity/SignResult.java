package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to signing in to a group: the signing state and the count added. */
public class SignResult {
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "add_num")
    public int mAddNum;
}

package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** Whether a user is limited from chatting (non-zero limit_user). */
public class LimitStatusModel {
    @JSONField(name = "limit_user")
    public int limitUser;

    public boolean isLimituser() {
        return limitUser != 0;
    }
}

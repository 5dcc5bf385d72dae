/*
 * PaintingPublish's setting: one int stored under copy_forbidden.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingGrantSetting {
    @JSONField(name = "copy_forbidden")
    public int copyForbidden;
}

/*
 * Maps the JSON field copy_forbidden onto the int copyForbidden through fastjson.
 */
package com.bilibili.bilibililive.bililivefollowing.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class GrantSetting {
    @JSONField(name = "copy_forbidden")
    public int copyForbidden;
}

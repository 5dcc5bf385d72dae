package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** Who may act on a painting; 3 forbids saving and sharing its pictures. */
public class PaintingSetting {
    @JSONField(name = "copy_forbidden")
    public int copyForbidden;

    public int value() {
        return copyForbidden;
    }
}

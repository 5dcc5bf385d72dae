package com.bilibili.bilibililive.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** Where the stream is pushed: the server address, the stream code and an optional faster link. */
public class LiveStreamingStatusInfo {
    @JSONField(name = "addr")
    public String addr;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "new_link")
    public String new_link;
    @JSONField(name = "need_speed_up")
    public int needSpeedUp;

    public String getFullUrl() {
        return addr == null ? code : code == null ? addr : addr + code;
    }

    public boolean isNeedSeepUp() {
        return needSpeedUp == 1 && new_link != null && !new_link.isEmpty();
    }
}

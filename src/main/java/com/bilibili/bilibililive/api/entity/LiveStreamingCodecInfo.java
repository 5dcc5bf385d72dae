package com.bilibili.bilibililive.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The encoder settings the server gives for the streamer's device. */
public class LiveStreamingCodecInfo {
    @JSONField(name = "codec_timeout")
    public int codecTimeout;
    @JSONField(name = "high_profile")
    public int highProfile;
    @JSONField(name = "sps")
    public int sps;
}

package com.bilibili.bilibililive.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The new push address of a streaming room after the stream was changed. */
public class UpStreamAddrInfo {
    @JSONField(name = "up_stream_info")
    public UpStreamInfo upStreamInfo;

    /** The same push address the start-live answer gives: server address, stream code, optional faster link. */
    public static class UpStreamInfo extends LiveStreamingStatusInfo {
    }
}

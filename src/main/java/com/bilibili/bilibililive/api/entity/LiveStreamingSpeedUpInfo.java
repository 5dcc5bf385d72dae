package com.bilibili.bilibililive.api.entity;

/** The address a stream is pushed to after the speed-up check: the faster link, or the plain address as a fallback. */
public class LiveStreamingSpeedUpInfo {
    public String url;
}

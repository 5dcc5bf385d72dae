package com.bilibili.bilibililive.api.entity;

public class LiveStreamingStatusInfo {
}

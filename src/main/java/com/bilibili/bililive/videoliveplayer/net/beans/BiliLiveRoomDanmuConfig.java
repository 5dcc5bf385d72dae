package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * How the room's danmaku list takes new lines: the share of the visible rows added per refresh,
 * the refresh period and the longest a line may wait (ms).
 */
public class BiliLiveRoomDanmuConfig {
    @JSONField(name = "refresh_row_factor")
    public double mRefreshRowFactor;
    @JSONField(name = "refresh_rate")
    public long mRefreshRate;
    @JSONField(name = "max_delay")
    public long mMaxDelay;

    public BiliLiveRoomDanmuConfig() {
    }

    public BiliLiveRoomDanmuConfig(double refreshRowFactor, long refreshRate, long maxDelay) {
        mRefreshRowFactor = refreshRowFactor;
        mRefreshRate = refreshRate;
        mMaxDelay = maxDelay;
    }
}

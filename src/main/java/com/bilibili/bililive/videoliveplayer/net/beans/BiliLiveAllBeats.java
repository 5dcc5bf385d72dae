package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class BiliLiveAllBeats {
    public static class BeatsConfig {
    }

    @JSONField(name = "beats_config")
    public BeatsConfig mBeatsConfig;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** One activity and the gifts received from it. */
public class BiliLiveActivityInfo {
    @JSONField(name = "activity_name")
    public String mActivityName;
    @JSONField(name = "receive")
    public List<BiliLiveActivityGift> mReceive;
}

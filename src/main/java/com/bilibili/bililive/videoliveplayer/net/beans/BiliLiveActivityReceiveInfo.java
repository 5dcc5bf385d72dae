package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The activity gifts a user received, one entry per activity. */
public class BiliLiveActivityReceiveInfo {
    @JSONField(name = "list")
    public List<BiliLiveActivityInfo> mLists;
}

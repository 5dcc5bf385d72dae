package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** Whether the user is streaming now. */
public class BiliLiveCheckInfo {
    @JSONField(name = "is_live")
    public boolean mIsLive;
}

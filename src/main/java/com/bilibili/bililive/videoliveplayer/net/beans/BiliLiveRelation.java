package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** Whether the user follows an anchor (follow 1). */
public class BiliLiveRelation {
    @JSONField(name = "follow")
    public int follow;
}

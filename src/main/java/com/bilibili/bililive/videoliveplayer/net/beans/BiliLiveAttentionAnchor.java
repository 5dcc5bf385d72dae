package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A page of anchors (the ones the user follows, or the rooms the user watched). */
public class BiliLiveAttentionAnchor {
    @JSONField(name = "list")
    public List<BiliLiveAnchor> mList;
}

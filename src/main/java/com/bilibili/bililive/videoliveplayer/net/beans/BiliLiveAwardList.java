package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A page of the user's prizes. */
public class BiliLiveAwardList {
    @JSONField(name = "list")
    public List<BiliLiveAward> mList;
}

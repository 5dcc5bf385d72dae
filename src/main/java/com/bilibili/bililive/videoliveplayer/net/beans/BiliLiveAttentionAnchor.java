package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import app.live.ui.ApiResult;

/** A page of anchors (the ones the user follows, or the rooms the user watched), with the number of pages. */
public class BiliLiveAttentionAnchor implements ApiResult {
    @JSONField(name = "list")
    public List<BiliLiveAnchor> mList;
    @JSONField(name = "total_page")
    public int mTotalPage;

    @Override
    public int getTotalPage() {
        return mTotalPage;
    }
}

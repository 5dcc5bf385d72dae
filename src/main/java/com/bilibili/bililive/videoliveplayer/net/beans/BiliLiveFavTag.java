package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The areas the user marked as favourite. */
public class BiliLiveFavTag {
    @JSONField(name = "tags")
    public List<BiliLiveNewArea.SubArea> mTags;
}

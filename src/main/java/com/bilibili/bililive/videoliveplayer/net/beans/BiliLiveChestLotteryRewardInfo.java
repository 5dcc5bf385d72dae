package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The user's reward of a drawn chest award: the prize's image, its name and how many (named as an award's items). */
public class BiliLiveChestLotteryRewardInfo {
    @JSONField(name = "img")
    public String mImgUrl;

    @JSONField(name = "jp_name")
    public String mJpName;

    @JSONField(name = "jp_num")
    public int mJpNum;
}

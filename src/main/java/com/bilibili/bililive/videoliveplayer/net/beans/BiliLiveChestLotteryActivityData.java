package com.bilibili.bililive.videoliveplayer.net.beans;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class BiliLiveChestLotteryActivityData {
    public static class Award {
    }

    @JSONField(name = "awards")
    public List<Award> mAwards;

    @JSONField(name = "rule")
    public String mRule;

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "current_round")
    public int mCurrentRound;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class BiliLiveChestLotteryWinnerList {
    public static class Winner {
    }

    @JSONField(name = "winners")
    public List<Winner> mWinners;
}

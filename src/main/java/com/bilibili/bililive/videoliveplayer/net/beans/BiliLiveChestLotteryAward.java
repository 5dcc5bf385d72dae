package com.bilibili.bililive.videoliveplayer.net.beans;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/** One round of a chest lottery: when it starts, its state and the prizes it holds. */
public class BiliLiveChestLotteryAward {
    @JSONField(name = "status")
    public int mStatus;

    @JSONField(name = "start_time")
    public String mStartTime;

    @JSONField(name = "img")
    public String mImgUrl;

    @JSONField(name = "list")
    public List<Item> mItemList;

    public static class Item {
        @JSONField(name = "jp_name")
        public String mJpName;

        @JSONField(name = "jp_num")
        public int mJpNum;
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import app.live.ui.LiveTag;

/** The user's titles: each with its picture, its score and level steps, its categories, and whether it is worn (status 1). */
public class BiliLiveUserTitleList {
    @JSONField(name = "list")
    public List<Data> mData;

    public static class Data {
        @JSONField(name = "title")
        public String mTitleId;
        @JSONField(name = "activity")
        public String mActivity;
        @JSONField(name = "title_pic")
        public TitlePic titlePic;
        @JSONField(name = "score")
        public long mScore;
        @JSONField(name = "level")
        public long[] mLevels;
        @JSONField(name = "category")
        public List<LiveTag> mCategories;
        /** 1: worn, 0: not worn. */
        @JSONField(name = "status")
        public int mStatus;

        public boolean isWear() {
            return mStatus == 1;
        }
    }

    public static class TitlePic {
        @JSONField(name = "img")
        public String mTitleImg;
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/** The user's live wallet and standing: gold and silver seeds, vip state, level, medal and title. */
public class BiliLiveUserSeed {
    @JSONField(name = "gold")
    public long mGold;
    @JSONField(name = "silver")
    public long mSilver;
    @JSONField(name = "vip")
    public int mMonthVip;
    @JSONField(name = "svip")
    public int mYearVip;
    @JSONField(name = "user_level")
    public int mUserLevel;
    @JSONField(name = "user_level_color")
    public int mLevelColor;
    @JSONField(name = "medal")
    public JSONObject mMedal;
    @JSONField(name = "title")
    public Title mTitle;

    /** The title the user wears. */
    public static class Title {
        @JSONField(name = "title")
        public String mTitleId;
        @JSONField(name = "activity")
        public String mActivity;

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A room's fans medal ranking: the ranked fans, and the signed-in user's own rank and medal
 * (status 0: the room has no medal; unwear 1: the user does not wear it).
 */
public class BiliLiveFansRank {
    @JSONField(name = "list")
    public List<RankItem> mList;
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "unwear")
    public int mUnwear;
    @JSONField(name = "rank")
    public int mRank;
    @JSONField(name = "uname")
    public String mUname;
    @JSONField(name = "medal_name")
    public String mMedalName;
    @JSONField(name = "medal_level")
    public int mMedalLevel;
    @JSONField(name = "medal_color")
    public int mMedalColor;

    public static class FansRankUser {
        @JSONField(name = "rank")
        public int rank;
        @JSONField(name = "uname")
        public String uname;
        @JSONField(name = "face")
        public String face;
        @JSONField(name = "medal_name")
        public String medalName;
        @JSONField(name = "level")
        public int medalLevel;
        @JSONField(name = "color")
        public int medalColor;
    }

    public static class RankItem extends FansRankUser {
    }
}

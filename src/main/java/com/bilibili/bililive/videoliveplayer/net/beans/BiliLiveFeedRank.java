package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A room's gift (feed) ranking: the ranked users, and the signed-in user's own rank and coins. */
public class BiliLiveFeedRank {
    @JSONField(name = "list")
    public List<BiliLiveFeedRankUser> mList;
    @JSONField(name = "rank")
    public int mRank;
    @JSONField(name = "uname")
    public String mUname;
    @JSONField(name = "coin")
    public long mCoin;

    public static class BiliLiveFeedRankUser {
        @JSONField(name = "rank")
        public int mRank;
        @JSONField(name = "uname")
        public String mUname;
        @JSONField(name = "face")
        public String mFace;
        @JSONField(name = "coin")
        public long mCoin;
        @JSONField(name = "guard_level")
        public int mGuardLevel;
    }
}

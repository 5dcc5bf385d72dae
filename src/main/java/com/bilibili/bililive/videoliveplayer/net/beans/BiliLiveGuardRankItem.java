package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** One guard in a room's guard rank. */
public class BiliLiveGuardRankItem {
    @JSONField(name = "rank")
    public int mRank;
    @JSONField(name = "username")
    public String mUserName;
    /** 1 to 3, the guard's grade. */
    @JSONField(name = "guard_level")
    public int mGuardLevel;
    /** 0 while the guard is in the room. */
    @JSONField(name = "is_alive")
    public int mIsAlive;
}

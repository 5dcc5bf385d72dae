package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A fans club of a room's fans club ranking (fight_status 0: not fighting). */
public class BiliLiveRoomFansRank {
    @JSONField(name = "uname")
    public String uname;
    @JSONField(name = "face")
    public String face;
    @JSONField(name = "union_name")
    public String union_name;
    @JSONField(name = "score")
    public long score;
    @JSONField(name = "fight_status")
    public int fight_status;
    @JSONField(name = "days")
    public int days;
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The fans clubs' fight of a room: the master club, the ranked clubs and the others' total. */
public class BiliLiveRoomFansFight {
    @JSONField(name = "master")
    public MemberInfo master;
    @JSONField(name = "list")
    public List<MemberInfo> list;
    @JSONField(name = "other")
    public Other other;

    public static class MemberInfo {
        @JSONField(name = "rank")
        public int rank;
        @JSONField(name = "union_name")
        public String union_name;
        @JSONField(name = "face")
        public String face;
        @JSONField(name = "score")
        public String score;
    }

    public static class Other {
        @JSONField(name = "score")
        public String score;
        @JSONField(name = "list")
        public List<MemberInfo> list;
    }
}

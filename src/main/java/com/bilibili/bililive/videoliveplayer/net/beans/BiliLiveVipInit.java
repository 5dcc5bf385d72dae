package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** What buying a (month or year) live vip offers: its price in gold and the privileges it brings. */
public class BiliLiveVipInit {
    @JSONField(name = "price")
    public int mPrice;
    @JSONField(name = "list")
    public List<YearVip> mLists;

    /** One privilege: its picture and its description (HTML). */
    public static class YearVip {
        @JSONField(name = "img")
        public String mImg;
        @JSONField(name = "desc")
        public String mDesc;
    }
}

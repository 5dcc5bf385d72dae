package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A bag of gifts the user received, with why it was given. */
public class BiliLiveReceiveGift {
    @JSONField(name = "desc")
    public String mDesc;
    @JSONField(name = "gifts")
    public List<Gift> mGifts;

    public static class Gift {
        @JSONField(name = "img")
        public String mCover;
        @JSONField(name = "expire_time")
        public String mExpireTime;
        @JSONField(name = "num")
        public int mNum;
    }
}

/*
 * Each ranked entry nests two Image objects, img1 and img2, whose only field is the picture's src;
 * scores are longs while ranks are ints.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A room's operation (activity) ranking: the ranked users, and the signed-in user's own rank and score. */
public class BiliLiveOperationRank {
    @JSONField(name = "list")
    public List<BiliLiveOperation> mList;
    @JSONField(name = "rank")
    public int mRank;
    @JSONField(name = "uname")
    public String mUname;
    @JSONField(name = "score")
    public long mScore;

    public static class BiliLiveOperation {
        @JSONField(name = "rank")
        public int mRank;
        @JSONField(name = "uname")
        public String mUname;
        @JSONField(name = "face")
        public String mFace;
        @JSONField(name = "score")
        public long mScore;
        /**
         * If the JSON lacks img1 or img2, the field keeps its null default, so check it before
         * reading src.
         */
        @JSONField(name = "img1")
        public Image mImg1;
        @JSONField(name = "img2")
        public Image mImg2;
    }

    /**
     * Shared by both image fields of an entry.
     */
    public static class Image {
        @JSONField(name = "src")
        public String mSrc;
    }
}

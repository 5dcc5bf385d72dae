/*
 * Holds one page of the collection, with its page number, total page count and clips.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** A page of the user's collection. */
public class ClipVideoCollectItem {
    @JSONField(name = "page_num")
    public int mPageNum;
    /**
     * Comparing this with mPageNum tells whether more pages remain.
     */
    @JSONField(name = "total_page")
    public int mTotalPage;
    @JSONField(name = "items")
    public ArrayList<ClipVideoCollect> mVideoList;
}

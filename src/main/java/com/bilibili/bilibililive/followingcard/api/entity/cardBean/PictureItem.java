package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

import com.alibaba.fastjson.annotation.JSONField;

/** A picture of a following card, with where its view was last laid out on screen. */
public class PictureItem {
    @JSONField(name = "img_src")
    public String imgSrc;
    @JSONField(name = "img_width")
    public int imgWidth;
    @JSONField(name = "img_height")
    public int imgHeight;
    @JSONField(name = "img_size")
    public float imgSize;
    public int mScreenLocationX;
    public int mScreenLocationY;
    public int mViewWidth;
    public int mViewHeight;

    public String webpSrc() {
        return imgSrc;
    }
}

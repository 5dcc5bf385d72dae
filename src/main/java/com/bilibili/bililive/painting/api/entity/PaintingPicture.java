package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** One picture of a painting, with where its view was last laid out on screen. */
public class PaintingPicture {
    @JSONField(name = "img_src")
    public String src;
    @JSONField(name = "img_width")
    public int width;
    @JSONField(name = "img_height")
    public int height;
    @JSONField(name = "img_size")
    public float size;
    public String mThumbUri;
    public int mScreenLocationX;
    public int mScreenLocationY;
    public int mViewWidth;
    public int mViewHeight;

    public String getWebpSrc() {
        return src;
    }

    public void setThumbUri(String thumbUri) {
        this.mThumbUri = thumbUri;
    }
}

package com.bilibili.bililive.videoliveplayer.net.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/** A title's look: its badge image and, for some, a larger paint image, with their sizes. */
public class BiliLiveTitle {
    @JSONField(name = "id")
    public String mId;
    @JSONField(name = "img")
    public String mTitleImg;
    @JSONField(name = "width")
    public int mImgWidth;
    @JSONField(name = "height")
    public int mImgHeight;
    @JSONField(name = "paint_img")
    public String mPaintImg;
    @JSONField(name = "paint_width")
    public int mPaintWidth;
    @JSONField(name = "paint_height")
    public int mPaintHeight;

    public boolean hasPaint() {
        return !TextUtils.isEmpty(mPaintImg);
    }
}

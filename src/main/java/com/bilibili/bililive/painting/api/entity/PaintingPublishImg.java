/*
 * One picture's source and size figures, read from the same img_ keys that PaintingPicture uses.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingPublishImg {
    @JSONField(name = "img_src")
    public String imageUrl;
    @JSONField(name = "img_width")
    public int imagewidth;
    @JSONField(name = "img_height")
    public int imageHeight;
    @JSONField(name = "img_size")
    public float imageSize;
}

/*
 * One uploaded image's url, dimensions and size under image_ keys; pos has no JSONField, so
 * fastjson binds it by its field name.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingUploadImageResponse {
    @JSONField(name = "image_url")
    public String imageUrl;
    @JSONField(name = "image_width")
    public int imagewidth;
    @JSONField(name = "image_height")
    public int imageHeight;
    @JSONField(name = "image_size")
    public float imageSize;
    public int pos;
}

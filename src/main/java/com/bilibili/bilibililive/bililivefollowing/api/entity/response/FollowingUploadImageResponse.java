/*
 * Maps a JSON answer with snake_case keys onto camelCase fields through fastjson: an image URL,
 * its width and height as ints, and its size as a float.
 */
package com.bilibili.bilibililive.bililivefollowing.api.entity.response;

import com.alibaba.fastjson.annotation.JSONField;

public class FollowingUploadImageResponse {
    @JSONField(name = "image_url")
    public String imageUrl;
    @JSONField(name = "image_width")
    public int imageWidth;
    @JSONField(name = "image_height")
    public int imageHeight;
    @JSONField(name = "image_size")
    public float imageSize;
}

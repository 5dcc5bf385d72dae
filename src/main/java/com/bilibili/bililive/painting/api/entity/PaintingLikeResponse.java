/*
 * Parsed from a like answer; likeState reads like_state and is 0 when absent.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingLikeResponse {
    @JSONField(name = "like_state")
    public int likeState;
}

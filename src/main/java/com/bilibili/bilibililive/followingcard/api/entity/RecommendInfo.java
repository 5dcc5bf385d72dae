package com.bilibili.bilibililive.followingcard.api.entity;

/** Whether the viewer follows the author of a recommended dynamic (1) or not (0). */
public class RecommendInfo {
    public int isAttention;

    public RecommendInfo() {
    }

    public RecommendInfo(int isAttention) {
        this.isAttention = isAttention;
    }
}

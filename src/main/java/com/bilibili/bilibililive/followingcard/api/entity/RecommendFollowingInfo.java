package com.bilibili.bilibililive.followingcard.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A page of a following feed: its cards, whom the user follows, and whether more pages follow (non-zero). */
public class RecommendFollowingInfo {
    public List<FollowingCard> cards;
    public FollowingAttention attentions;
    @JSONField(name = "has_more")
    public int hasMore;
}

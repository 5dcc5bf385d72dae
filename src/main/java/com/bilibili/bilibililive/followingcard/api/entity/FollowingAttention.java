package com.bilibili.bilibililive.followingcard.api.entity;

import java.util.List;

/** The uids that the user follows. */
public class FollowingAttention {
    public List<Long> uids;
}

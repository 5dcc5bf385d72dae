package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A drama the user follows, as the feed's drama row lists it. */
public class FollowingDrama {
    public String title;
}

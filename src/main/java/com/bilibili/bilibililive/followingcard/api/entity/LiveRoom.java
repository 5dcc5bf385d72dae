package com.bilibili.bilibililive.followingcard.api.entity;

/** A followed user's room that is live now, as the feed's live row lists it. */
public class LiveRoom {
    public String title;
}

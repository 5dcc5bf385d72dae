package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** The card that closes a feed: a title and a line under it. */
public class EndCard {
    public String title;
    public String desc;

    public EndCard(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}

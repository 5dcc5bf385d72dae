package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A repost: the reposted item's state and the original card it carries. */
public class RepostFollowingCard {
    public Item item;
    public Object originalCard;

    /** The reposted item: the reposter's words; miss is non-zero once the original is gone. */
    public static class Item {
        public int miss;
        public String content;
    }
}

package com.bilibili.bilibililive.followingcard.api.entity;

/** The notice shown at the top of a following feed: a link notice (0) or a count of new dynamics (1). */
public class NotificationInfo {
    public int type;
    public String url;
    public String content;
    public int updateCount;
}

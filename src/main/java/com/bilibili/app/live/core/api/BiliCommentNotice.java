package com.bilibili.app.live.core.api;

/** A notice shown above a comment list until the user has seen it. */
public class BiliCommentNotice {
    public int id;
    public String content;
    public String link;
}

package com.bilibili.app.live.core.api;

/** The server's answer to a sent comment: its id, whether it waits for review, or the captcha it needs. */
public class CommentAddResult {
    public long rpid;
    public boolean is_pending;
    public boolean need_captcha;
    public String url;
}

package com.bilibili.socialize.share.core.shareparam;

/** Stand-in for the share SDK's share content (outside sharing is not rebuilt): a title, a text and the address it points to. */
public abstract class BaseShareParam {
    public final String title;
    public final String content;
    public final String targetUrl;

    protected BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }
}

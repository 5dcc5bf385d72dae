package com.bilibili.socialize.share.core.shareparam;

/** Stand-in for the share SDK's text share (outside sharing is not rebuilt). */
public class ShareParamText extends BaseShareParam {
    public ShareParamText(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }
}

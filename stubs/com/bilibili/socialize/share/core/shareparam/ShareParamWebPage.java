package com.bilibili.socialize.share.core.shareparam;

/** Stand-in for the share SDK's web page share (outside sharing is not rebuilt): the page with its thumbnail. */
public class ShareParamWebPage extends BaseShareParam {
    public ShareImage thumb;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }
}

package com.bilibili.socialize.share.core.shareparam;

/** Stand-in for the share SDK's video share (outside sharing is not rebuilt). */
public class ShareParamVideo extends BaseShareParam {
    public ShareVideo video;

    public ShareParamVideo(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public void setVideo(ShareVideo video) {
        this.video = video;
    }
}

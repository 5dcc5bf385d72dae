package com.bilibili.socialize.share.core.shareparam;

/** Stand-in for the share SDK's picture share (outside sharing is not rebuilt). */
public class ShareParamImage extends BaseShareParam {
    public ShareImage image;

    public ShareParamImage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }
}

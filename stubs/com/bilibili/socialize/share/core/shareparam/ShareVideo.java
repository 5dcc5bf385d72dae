package com.bilibili.socialize.share.core.shareparam;

/** Stand-in for the share SDK's video (outside sharing is not rebuilt): its thumbnail, address and title. */
public class ShareVideo {
    public final ShareImage thumb;
    public final String videoUrl;
    public final String title;

    public ShareVideo(ShareImage thumb, String videoUrl, String title) {
        this.thumb = thumb;
        this.videoUrl = videoUrl;
        this.title = title;
    }
}

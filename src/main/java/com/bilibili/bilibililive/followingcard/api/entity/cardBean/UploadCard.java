package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

import android.net.Uri;

/** A video being uploaded from the feed: what, how far (percent), and whether it failed. */
public class UploadCard {
    public Uri uri;
    public int mProgress;
    public boolean isFailed;

    public UploadCard(Uri uri, int progress) {
        this.uri = uri;
        this.mProgress = progress;
    }
}

package com.bilibili.bilibililive.bililivefollowing.publish.event;

import app.live.ui.FollowingVideoItem;

/** Posted (sticky) when a publication starts, with the task that posts it. */
public class UploadStartEvent {
    private final FollowingVideoItem uploader;

    public UploadStartEvent(FollowingVideoItem uploader) {
        this.uploader = uploader;
    }

    public FollowingVideoItem getUploader() {
        return uploader;
    }
}

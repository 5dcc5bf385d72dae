package com.bilibili.bilibililive.bililivefollowing.publish.event;

/** Posted while a publication uploads, with the share done from 0 to 1. */
public class UploadProgressEvent {
    public float progress;

    public UploadProgressEvent() {
    }

    public UploadProgressEvent(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}

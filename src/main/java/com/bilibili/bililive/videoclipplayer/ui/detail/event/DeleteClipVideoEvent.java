package com.bilibili.bililive.videoclipplayer.ui.detail.event;

/** Posted when the user deletes one of their clips. */
public class DeleteClipVideoEvent {
    public long mVideoId;
}

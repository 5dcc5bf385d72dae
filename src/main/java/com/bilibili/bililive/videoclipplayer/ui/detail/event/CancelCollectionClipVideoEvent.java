package com.bilibili.bililive.videoclipplayer.ui.detail.event;

/** Posted when a clip leaves the user's collection. */
public class CancelCollectionClipVideoEvent {
    public long videoId;
}

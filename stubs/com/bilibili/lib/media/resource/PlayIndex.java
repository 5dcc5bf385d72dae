package com.bilibili.lib.media.resource;

/**
 * Stand-in for the media resolver library's play index (the library can't be had): the segments of one
 * quality of a media, as the API answers them.
 */
public class PlayIndex {
    public long mPreviewDuration;
}

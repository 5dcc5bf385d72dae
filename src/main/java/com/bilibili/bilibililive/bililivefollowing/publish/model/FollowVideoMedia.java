package com.bilibili.bilibililive.bililivefollowing.publish.model;

import com.bilibili.boxing.model.entity.impl.VideoMedia;

/** A video file offered by the media picker, with its media type and its duration in ms. */
public class FollowVideoMedia extends VideoMedia {
    private final String mediaType;
    private long duration;

    public FollowVideoMedia(String id, String path) {
        this(new VideoMedia.a(id, path), null);
    }

    public FollowVideoMedia(VideoMedia.a builder, String mediaType) {
        super(builder);
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * Stand-in for the image picker library's video item (not served by any registry): a video file
 * made from the columns a media store row gives. Members are named as the program calls them.
 */
public class VideoMedia extends BaseMedia {
    protected String title;
    protected String thumbnail;
    protected String size;
    protected String bucketName;
    protected String extra;

    public VideoMedia(a builder) {
        super(builder.id, builder.path);
        title = builder.title;
        thumbnail = builder.thumbnail;
        size = builder.size;
        bucketName = builder.bucketName;
        extra = builder.extra;
    }

    /** Builds a video item from a media store row, one column at a time. */
    public static class a {
        private final String id;
        private final String path;
        private String title;
        private String thumbnail;
        private String size;
        private String bucketName;
        private String extra;

        public a(String id, String path) {
            this.id = id;
            this.path = path;
        }

        public a e(String title) {
            this.title = title;
            return this;
        }

        public a c(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public a d(String size) {
            this.size = size;
            return this;
        }

        public a a(String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        public a b(String extra) {
            this.extra = extra;
            return this;
        }
    }
}

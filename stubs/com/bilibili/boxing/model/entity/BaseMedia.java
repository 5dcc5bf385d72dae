package com.bilibili.boxing.model.entity;

/**
 * Stand-in for the image picker library's media item (not served by any registry): an id and a
 * file path. Members are named as the program calls them.
 */
public class BaseMedia {
    protected String id;
    protected String path;

    public BaseMedia(String id, String path) {
        this.id = id;
        this.path = path;
    }

    /** The file path. */
    public String d() {
        return path;
    }

    /** The media id. */
    public String f() {
        return id;
    }

    public String getPath() {
        return path;
    }
}

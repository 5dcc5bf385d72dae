package com.bilibili.bililive.painting.imagepicker.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** A picture picked from the device: its media id and file path. */
public class LocalImage implements Serializable {
    private String id;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The position of the image with the same path in the list, or -1. */
    public int indexIn(List<LocalImage> images) {
        for (int i = 0; i < images.size(); i++) {
            if (TextUtils.equals(images.get(i).path, path)) {
                return i;
            }
        }
        return -1;
    }
}

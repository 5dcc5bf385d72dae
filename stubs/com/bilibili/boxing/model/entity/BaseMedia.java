package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the image picker library's media item (not served by any registry): an id and a
 * file path. Members are named as the program calls them.
 */
public class BaseMedia implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcels the id and the path; a subclass's CREATOR reads them back in that order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
    }
}

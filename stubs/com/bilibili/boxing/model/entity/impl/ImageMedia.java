package com.bilibili.boxing.model.entity.impl;

import android.net.Uri;

import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * Stand-in for the image picker library's image item: a picture file with its selection state,
 * size and thumbnail. Members are named as the program calls them.
 */
public class ImageMedia extends BaseMedia {
    public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(android.os.Parcel source) {
            return new ImageMedia(source.readString(), source.readString());
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };

    private boolean selected;
    private String width;
    private String height;
    private Uri thumbnail = Uri.EMPTY;

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    /** Whether the image is selected. */
    public boolean a() {
        return selected;
    }

    public void a(boolean selected) {
        this.selected = selected;
    }

    /** The path of the image file to check or upload. */
    public String h() {
        return path;
    }

    /** The path of the image to send. */
    public String n() {
        return path;
    }

    /** The width, as the media store gives it; null when unknown. */
    public String m() {
        return width;
    }

    /** The height, as the media store gives it; null when unknown. */
    public String l() {
        return height;
    }

    /** The thumbnail's uri, Uri.EMPTY when the image has none. */
    public Uri i() {
        return thumbnail;
    }
}

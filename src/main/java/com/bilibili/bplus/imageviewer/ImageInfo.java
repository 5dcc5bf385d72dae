/*
 * A Parcelable holder for one image's URLs and sizes, so lists of them can travel in an Intent.
 */
package com.bilibili.bplus.imageviewer;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture handed to the image viewer: full and thumbnail URLs, byte size and pixel size. */
public class ImageInfo implements Parcelable {
    public String url;
    public String thumbUrl;
    public int size;
    public int width;
    public int height;

    public ImageInfo(String url, String thumbUrl, int size, int width, int height) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field needs the same
     * position in both.
     */
    protected ImageInfo(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
        size = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeInt(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    /**
     * Required by Parcelable; getParcelableArrayListExtra uses it to rebuild the entries.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}

package com.bilibili.videodownloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video downloader library's entry (the library can't be had): one downloaded video and
 * whether its download completed. Nothing is downloaded here.
 */
public class VideoDownloadEntry implements Parcelable {
    public boolean completed;

    public VideoDownloadEntry() {
    }

    protected VideoDownloadEntry(Parcel in) {
        completed = in.readInt() != 0;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(completed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoDownloadEntry> CREATOR = new Creator<VideoDownloadEntry>() {
        @Override
        public VideoDownloadEntry createFromParcel(Parcel in) {
            return new VideoDownloadEntry(in);
        }

        @Override
        public VideoDownloadEntry[] newArray(int size) {
            return new VideoDownloadEntry[size];
        }
    };
}

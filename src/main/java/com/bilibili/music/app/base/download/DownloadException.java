package com.bilibili.music.app.base.download;

/** A song's download could not start: type 0 = mobile data not allowed, 1 = storage not writable. */
public class DownloadException extends Exception {
    public final int type;

    public DownloadException(int type) {
        this.type = type;
    }
}

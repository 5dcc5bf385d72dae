package com.bilibili.socialize.share.core.shareparam;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the share SDK's image parameter (outside sharing is a service that isn't rebuilt): the picture to
 * share, given as a local file, a web address, a drawable resource or a bitmap.
 */
public class ShareImage {
    private File localFile;
    private String netImageUrl;
    private int resId;
    private Bitmap bitmap;

    public ShareImage(File localFile) {
        this.localFile = localFile;
    }

    public ShareImage(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }

    public ShareImage(int resId) {
        this.resId = resId;
    }

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

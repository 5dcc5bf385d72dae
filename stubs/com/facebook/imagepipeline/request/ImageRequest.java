package com.facebook.imagepipeline.request;

import android.net.Uri;
import android.text.TextUtils;

/** Stand-in for the image library's request (the library is not on the class path): the image's address. */
public class ImageRequest {

    private final Uri sourceUri;

    public ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequest fromUri(String uri) {
        return TextUtils.isEmpty(uri) ? null : new ImageRequest(Uri.parse(uri));
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}

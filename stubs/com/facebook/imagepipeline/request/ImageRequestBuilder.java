package com.facebook.imagepipeline.request;

import android.net.Uri;

import app.live.ui.ImageResizeOptions;

/**
 * Stand-in for the image library's request builder: builds an {@link ImageRequest} for a source.
 */
public class ImageRequestBuilder {
    private final Uri source;
    private ImageResizeOptions resizeOptions;

    private ImageRequestBuilder(Uri source) {
        this.source = source;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri source) {
        return new ImageRequestBuilder(source);
    }

    public ImageRequestBuilder setResizeOptions(ImageResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /**
     * Builds a request from the source alone, dropping the resize options, unlike Fresco, whose
     * built request keeps them.
     */
    public ImageRequest build() {
        return new ImageRequest(source);
    }
}

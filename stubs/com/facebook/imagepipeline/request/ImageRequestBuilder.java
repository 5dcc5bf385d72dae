package com.facebook.imagepipeline.request;

public class ImageRequestBuilder {
}

package com.bilibili.bilibililive.bililivefollowing.api.entity;

/** The storage's answer to completing a multipart upload: the object's location, bucket, key and ETag. */
public class CompleteMultipartUploadResult {
    public String Location;
    public String Bucket;
    public String Key;
    public String ETag;
}

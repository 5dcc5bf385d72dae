package com.bilibili.bilibililive.bililivefollowing.api.entity;

/** The storage's answer to starting a multipart upload: where the object goes and the upload's id. */
public class InitiateMultipartUploadResult {
    public String Bucket;
    public String Key;
    public String UploadId;
}

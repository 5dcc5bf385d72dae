package com.bilibili.bilibililive.bililivefollowing.publish.event;

/** Posted when a publication fails or is cancelled, with the message to show. */
public class UploadResultEvent {
    public enum UploadResult {
        FAILED_UNKNOWN, CANCELED
    }

    private final UploadResult uploadResult;
    private final String message;

    public UploadResultEvent(UploadResult uploadResult, String message) {
        this.uploadResult = uploadResult;
        this.message = message;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public String getMessage() {
        return message;
    }
}

package com.bilibili.api;

/**
 * Stand-in for the network client's API error: a response whose envelope code is not 0
 * (mCode holds that code, the message the server's message).
 */
public class BiliApiException extends RuntimeException {
    public int mCode;

    public BiliApiException() {
        super();
    }

    public BiliApiException(String message) {
        super(message);
    }

    public BiliApiException(Throwable cause) {
        super(cause);
    }

    public BiliApiException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public BiliApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.mCode = code;
    }
}

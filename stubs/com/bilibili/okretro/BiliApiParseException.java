package com.bilibili.okretro;

/** Stand-in for the network client's error for a response body that can't be parsed. */
public class BiliApiParseException extends RuntimeException {
    public BiliApiParseException(String message) {
        super(message);
    }

    public BiliApiParseException(Throwable cause) {
        super(cause);
    }
}

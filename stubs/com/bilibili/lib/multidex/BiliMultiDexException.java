package com.bilibili.lib.multidex;

/** Stand-in for the maker's multidex library: an install failure, with its error code. */
public class BiliMultiDexException extends Exception {
    public final int code;

    public BiliMultiDexException(String message, int code) {
        super(message);
        this.code = code;
    }

    public BiliMultiDexException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}

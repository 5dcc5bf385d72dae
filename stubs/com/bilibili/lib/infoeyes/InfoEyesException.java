package com.bilibili.lib.infoeyes;

/** Stand-in for the stats library's error (the stats SDK is not rebuilt): carries the library's error code. */
public class InfoEyesException extends Exception {
    private final int code;

    public InfoEyesException(int code) {
        super("infoeyes error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

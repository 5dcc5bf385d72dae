package com.bilibili.app.comm.bh;

/**
 * Stand-in for the web container library's error: a message with a numeric code.
 */
public class BHException extends Exception {
    private final int code;

    public BHException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

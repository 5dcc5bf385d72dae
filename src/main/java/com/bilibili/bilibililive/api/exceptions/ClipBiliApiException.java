package com.bilibili.bilibililive.api.exceptions;

import com.bilibili.api.BiliApiException;

/** An error code that the clips API answered. */
public class ClipBiliApiException extends BiliApiException {
    public ClipBiliApiException(int code, String message) {
        super(code, message);
    }
}

package com.bilibili.bilibililive.api.exceptions;

import com.bilibili.api.BiliApiException;

/** Stand-in for the live module's API error (same meaning as BiliApiException). */
public class LiveBiliApiException extends BiliApiException {
    public LiveBiliApiException(String message) {
        super(message);
    }

    public LiveBiliApiException(Throwable cause) {
        super(cause);
    }

    public LiveBiliApiException(int code, String message) {
        super(code, message);
    }
}

package com.bilibili.bilibililive.ui.danmaku.socket;

import java.io.IOException;

/** The danmaku connection failed or the server closed it. */
public class DanmakuIOException extends IOException {
    public DanmakuIOException(String message) {
        super(message);
    }

    public DanmakuIOException(Throwable cause) {
        super(cause);
    }
}

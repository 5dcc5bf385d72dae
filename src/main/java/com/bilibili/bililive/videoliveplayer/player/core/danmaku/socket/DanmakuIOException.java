package com.bilibili.bililive.videoliveplayer.player.core.danmaku.socket;

/** The danmaku connection failed, under the name the player's socket uses. */
public class DanmakuIOException extends com.bilibili.bilibililive.ui.danmaku.socket.DanmakuIOException {
    public DanmakuIOException(String message) {
        super(message);
    }

    public DanmakuIOException(Throwable cause) {
        super(cause);
    }
}

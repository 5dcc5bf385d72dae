package app.live.ui;

import android.view.View;

import com.bilibili.bilibililive.ui.danmaku.LiveDanmakuParser;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Stand-in for the danmaku engine's player view (the engine is not rebuilt): a clock and the items it was handed. */
public interface DanmakuPlayer {
    void prepare(LiveDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void setCallback(PlayerCallback callback);

    void setDanmakuVisible(boolean visible);

    void start();

    void stop();

    void restart();

    void destroy();

    void seekTo(long position);

    void pauseDanmaku();

    void resumeDanmaku();

    /** Whether it is prepared, started and not destroyed. */
    boolean isActive();

    boolean isShown();

    long getCurrentTime();

    long getCurrentPosition();

    void showDanmaku(DanmakuItem item);

    DanmakuContext getConfig();

    View getView();
}

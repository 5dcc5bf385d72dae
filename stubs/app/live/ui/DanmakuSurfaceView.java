/*
 * Runs a playback clock as uptime minus the stored position, so pause, stop and seek freeze or
 * move it. Prepare and destroy report to the callback at once, and shown items are only stored.
 */
package app.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.bilibili.bilibililive.ui.danmaku.LiveDanmakuParser;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Stand-in for the danmaku engine's surface view (the engine is not rebuilt): draws nothing; it runs a clock while
 * started and keeps the items handed to it, which its callback hears of.
 */
public class DanmakuSurfaceView extends View implements DanmakuPlayer {
    private final List<DanmakuItem> shown = new ArrayList<>();
    private DanmakuContext config;
    private PlayerCallback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long baseTime;
    private long position;

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void prepare(LiveDanmakuParser parser, DanmakuContext config) {
        // The parser is ignored here, whereas the engine's view loads its danmaku from the parser
        // before it reports that it is prepared.
        this.config = config;
        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDanmakuVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        baseTime = SystemClock.uptimeMillis() - position;
    }

    @Override
    public void stop() {
        position = getCurrentTime();
        started = false;
    }

    @Override
    public void restart() {
        shown.clear();
        position = 0;
        start();
    }

    @Override
    public void destroy() {
        stop();
        prepared = false;
        shown.clear();
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
        baseTime = SystemClock.uptimeMillis() - position;
    }

    @Override
    public void pauseDanmaku() {
        position = getCurrentTime();
        paused = true;
    }

    @Override
    public void resumeDanmaku() {
        if (paused) {
            paused = false;
            baseTime = SystemClock.uptimeMillis() - position;
        }
    }

    @Override
    public boolean isActive() {
        return prepared && started;
    }

    @Override
    public long getCurrentTime() {
        return started && !paused ? SystemClock.uptimeMillis() - baseTime : position;
    }

    @Override
    public long getCurrentPosition() {
        return getCurrentTime();
    }

    @Override
    public void showDanmaku(DanmakuItem item) {
        shown.add(item);
        if (callback != null) {
            callback.onDanmakuShown(item);
        }
    }

    @Override
    public DanmakuContext getConfig() {
        return config;
    }

    @Override
    public View getView() {
        return this;
    }
}

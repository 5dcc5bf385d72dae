package tv.danmaku.biliplayer.context.base;

import app.live.ui.DanmakuSource;

/**
 * Stand-in for the player library's danmaku parameters (the library can't be had): the danmaku source of one
 * playback and its display settings.
 */
public class DanmakuParams {
    private DanmakuSource source;
    private boolean live;
    private float textSizeScale = 1.0f;

    public DanmakuSource a() {
        return source;
    }

    public void a(DanmakuSource source) {
        this.source = source;
    }

    public void m(boolean live) {
        this.live = live;
    }

    public float getTextSizeScale() {
        return textSizeScale;
    }
}

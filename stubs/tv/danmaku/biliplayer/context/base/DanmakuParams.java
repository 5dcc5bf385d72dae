package tv.danmaku.biliplayer.context.base;

import app.live.ui.DanmakuSource;

/**
 * Stand-in for the player library's danmaku parameters (the library can't be had): the danmaku source of one
 * playback and its display settings.
 */
public class DanmakuParams implements tv.danmaku.videoplayer.core.danmaku.IDanmakuParams {
    private DanmakuSource source;
    private boolean live;
    private float textSizeScale = 1.0f;
    private int strokeStyle;
    private float strokeWidthScaling = 1.0f;
    /** At most this many danmaku on screen; -1 for no limit. */
    private int maxOnScreen = -1;
    private float scrollSpeedFactor = 1.0f;
    private float transparency = 1.0f;
    private boolean shown = true;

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

    public int getStrokeStyle() {
        return strokeStyle;
    }

    public float getStrokeWidthScaling() {
        return strokeWidthScaling;
    }

    public int getMaxOnScreen() {
        return maxOnScreen;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getTransparency() {
        return transparency;
    }

    /** The viewer lets danmaku show. */
    public boolean h() {
        return shown;
    }
}

package app.live.ui;

/** Stand-in for the danmaku engine's listener of the items it draws (the engine is not rebuilt). */
public interface ChatRendererListener {
    void handleDanmaku(DanmakuItem danmaku, boolean playing);

    void handleDanmaku(DanmakuItem danmaku);
}

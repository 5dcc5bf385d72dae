package app.live.ui;

/** Told of the live stream's danmaku controller once the presenter has one. */
public interface LiveEventListener {
    void setDanmakuController(DanmakuController controller);
}

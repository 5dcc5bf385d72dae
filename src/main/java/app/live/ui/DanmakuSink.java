package app.live.ui;

/** Takes the danmaku a playback adds while it runs (sent or received live). */
public interface DanmakuSink {
    void addDanmaku(DanmakuItem item);
}

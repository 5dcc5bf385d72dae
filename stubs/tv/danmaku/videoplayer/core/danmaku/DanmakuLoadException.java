package tv.danmaku.videoplayer.core.danmaku;

/** Stand-in for the danmaku engine's load failure (the engine is not rebuilt): a playback's danmaku could not be had. */
public class DanmakuLoadException extends Exception {
    public DanmakuLoadException(String message) {
        super(message);
    }
}

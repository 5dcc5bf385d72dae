package tv.danmaku.videoplayer.core.danmaku;

/** Stand-in for the danmaku engine's player (the engine is not rebuilt): the display options the settings change. */
public interface IDanmakuPlayer {
    enum DanmakuOptionName {
        TEXTSIZE_SCALE,
        STROKEWIDTH_SCALING,
        MAX_ON_SCREEN,
        SCROLL_SPPED_FACTOR,
        TRANSPARENCY
    }
}

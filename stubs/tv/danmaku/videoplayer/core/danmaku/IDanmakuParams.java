package tv.danmaku.videoplayer.core.danmaku;

/** Stand-in for the danmaku engine's parameters interface (the engine is not rebuilt): what a playback's danmaku settings are. */
public interface IDanmakuParams {
}

package app.live.ui;

/** Stand-in for the danmaku engine's drawer of special items (the engine is not rebuilt): draws nothing of its own. */
public class DanmakuCacheStuffer {
}

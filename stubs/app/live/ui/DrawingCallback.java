package app.live.ui;

/** Stand-in for the danmaku engine's frame clock handed to its callback on each frame (the engine is not rebuilt). */
public interface DrawingCallback {
}

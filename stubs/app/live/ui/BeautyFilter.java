package app.live.ui;

/** Stand-in for the renderer's beauty steps (smoothing and its level): draw nothing. */
public abstract class BeautyFilter implements Filter {
}

package app.live.ui;

/** Stand-in for the renderer's beauty smoothing step: draws nothing. */
public class BeautyEffect extends BeautyFilter {
}

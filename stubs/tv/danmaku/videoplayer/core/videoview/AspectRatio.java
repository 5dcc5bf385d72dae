package tv.danmaku.videoplayer.core.videoview;

/** Stand-in for the player library's aspect ratio (the library can't be had): fit the content, or fill the screen. */
public enum AspectRatio {
    RATIO_ADJUST_CONTENT,
    RATIO_ADJUST_SCREEN
}

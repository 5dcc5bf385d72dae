package tv.danmaku.videoplayer.basic.adapter;

/**
 * Stand-in for the player library's screen mode (the library can't be had): the three modes the code switches between.
 */
public enum PlayerScreenMode {
    VERTICAL_THUMB,
    VERTICAL_FULLSCREEN,
    LANDSCAPE
}

package tv.danmaku.biliplayer.features.danmaku.filter;

/**
 * Stand-in for the player library's keyword filter of danmaku (the library can't be had): added to a
 * playback's danmaku parameters; the stand-in player shows no danmaku, so it filters none.
 */
public class DanmakuKeywordsFilter {
}

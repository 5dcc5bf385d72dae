package tv.danmaku.ijk.media.player;

/** Stand-in for the player core's media info (the core can't be had): which core and decoder play the media. */
public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
}

package app.live.ui;

import tv.danmaku.ijk.media.player.MediaInfo;

/** The size of the video playing, and what the player core says of it. */
public class VideoSize {
    public final int width;
    public final int height;
    public final MediaInfo mediaInfo;

    public VideoSize(int width, int height, MediaInfo mediaInfo) {
        this.width = width;
        this.height = height;
        this.mediaInfo = mediaInfo;
    }
}

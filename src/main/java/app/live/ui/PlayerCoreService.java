package app.live.ui;

import tv.danmaku.ijk.media.player.MediaInfo;

/** The player core that plays a playback, as the reports read it. */
public class PlayerCoreService {
    public final MediaInfo mediaInfo;

    public PlayerCoreService(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}

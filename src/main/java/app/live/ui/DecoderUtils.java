package app.live.ui;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

import tv.danmaku.ijk.media.player.MediaInfo;

/** Which decoder plays a media, from the core's media info (the core names itself by its codec choice). */
public final class DecoderUtils {
    private DecoderUtils() {
    }

    /** Played by the third core, neither ijk nor Android's own player. */
    public static boolean usesAlternateDecoder(MediaInfo info) {
        return PlayerCodecConfig.Player.TENCENT_PLAYER.name().equals(info.mMediaPlayerName);
    }

    /** Android's own player decodes in hardware. */
    public static boolean usesHardwareDecoder(MediaInfo info) {
        return PlayerCodecConfig.Player.ANDROID_PLAYER.name().equals(info.mMediaPlayerName);
    }
}

package app.live.ui;

import android.os.Message;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

/** The messages a plugin hands the player core through PlayerController3.dispatch. */
public final class MessageFactory2 {
    /** Open the media again with the decoder choice in obj. */
    public static final int MSG_CODEC_CONFIG = 1;

    private MessageFactory2() {
    }

    /** The decoder the observer's core was opened with, as the playback's log shows it. */
    public static PlayerCodecConfig describe(CodecSource source) {
        return source.codecConfig;
    }

    public static Message create(PlayerCodecConfig config) {
        return Message.obtain(null, MSG_CODEC_CONFIG, config);
    }
}

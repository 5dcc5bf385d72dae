package app.live.ui;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

/**
 * An observer the player controller keeps while it opens the media (PlayerController3.addObserver): the
 * playback's listener (PlayerCallbacks.Listener) is told of it with the decoder the core was opened with.
 */
public abstract class CodecSource {
    PlayerCodecConfig codecConfig;
}

package app.live.ui;

import android.content.Context;
import android.content.ContextWrapper;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * One playback as the player's plugins share it: the context it runs in, its parameters (named params and
 * playerParams by the callers), and the state its resolving and its restarts keep.
 */
public class PlayerSession extends ContextWrapper {
    public PlayerParams params;
    public PlayerParams playerParams;
    public boolean live;
    public boolean playing;
    public long startTime;
    public boolean shortTimeout;
    public boolean waitUntilDone;
    /** The viewer paid for this media: only the pay service may set it, so it stays unpaid. */
    public boolean paid;

    public PlayerSession(Context base, PlayerParams params) {
        super(base);
        this.params = params;
        this.playerParams = params;
        this.live = params.isLive();
    }
}

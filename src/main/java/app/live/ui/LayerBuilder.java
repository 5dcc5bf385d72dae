package app.live.ui;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * A player plugin that builds a layer of the player's screen; the players' base fragments and the
 * plugin chain's host are ones. A layer takes touches unless it says otherwise, or hands that question to
 * the layer it delegates to; a request to pause pauses the player.
 */
public abstract class LayerBuilder extends AbstractPlayerPlugin {
    /** Danmaku show even when the viewer turned them off (off unless a subclass turns it on). */
    protected boolean isDanmakuForceOpen;

    /** Danmaku show or hide as the playback's own setting says. */
    public void resetDanmaku() {
        PlayerParams params = getPlayerParams();
        setDanmakuHidden(params != null && !params.danmakuParams.h());
    }

    public boolean isInteractive() {
        return true;
    }

    /** The layer this one hands its work to; none unless a subclass names one. */
    public LayerBuilder getDelegate() {
        return null;
    }

    public void onPauseRequested() {
        pause();
    }

    /** The player became visible. */
    public void onPlayerShown() {
    }
}

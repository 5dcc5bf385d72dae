/*
 * Part of the player session tracker stand-in: PlayerSessionTracker under the names its other users call, given the
 * player's session instead of its parameters.
 */
package app.live.ui;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerStatsTracker extends PlayerSessionTracker {
    public PlayerStatsTracker(Context context, PlayerStatsCallback callback) {
        super(context, callback);
    }

    /**
     * A null session gives null params, which the tracker never reads, so every forward still runs
     * on a null session.
     */
    private static PlayerParams p(PlayerSession session) {
        return session == null ? null : session.params;
    }

    /**
     * Reported as the player_created step, which also records the player's class name as
     * decoderName.
     */
    public void onCreatePlayerStart(PlayerSession s, IMediaPlayer player) {
        onPlayerCreated(p(s), player);
    }

    public void onCreatePlayerComplete(PlayerSession s, IMediaPlayer player, String sessionId) {
        onPlayerBound(p(s), player, sessionId);
    }

    /**
     * A creation error is reported as the player_unbound step, so the policy cannot tell it from
     * an unbind.
     */
    public void onCreatePlayerError(PlayerSession s, IMediaPlayer player, String sessionId) {
        onPlayerUnbound(p(s), player, sessionId);
    }

    public void onOpenStart(PlayerSession s, long positionMs, String url) {
        onHttpOpen(p(s), positionMs, url);
    }

    public void onOpenEnd(PlayerSession s, long positionMs, String url, int status, String sessionId, int timeMs) {
        onHttpOpened(p(s), positionMs, url, status, sessionId, timeMs);
    }

    public void onPrepared(PlayerSession s, IMediaPlayer player, String sessionId) {
        onPrepared(p(s), player, sessionId);
    }

    public void onVideoRenderingStart(PlayerSession s, IMediaPlayer player, String sessionId) {
        onVideoRenderingStart(p(s), player, sessionId);
    }

    public void onAudioRenderingStart(PlayerSession s, IMediaPlayer player, String sessionId) {
        onAudioRenderingStart(p(s), player, sessionId);
    }

    public void onAudioDecodedStart(PlayerSession s, IMediaPlayer player, String sessionId) {
        onAudioDecodedStart(p(s), player, sessionId);
    }

    public void onVideoDecodedStart(PlayerSession s, IMediaPlayer player, String sessionId) {
        onVideoDecodedStart(p(s), player, sessionId);
    }

    public void onOpenInput(PlayerSession s, IMediaPlayer player, String sessionId) {
        onOpenInput(p(s), player, sessionId);
    }

    public void onFindStreamInfo(PlayerSession s, IMediaPlayer player, String sessionId) {
        onFindStreamInfo(p(s), player, sessionId);
    }

    public void onComponentOpen(PlayerSession s, IMediaPlayer player, String sessionId) {
        onComponentOpen(p(s), player, sessionId);
    }

    public void onBufferingStart(PlayerSession s, IMediaPlayer player, String sessionId) {
        onBufferingStart(p(s), player, sessionId);
    }

    public void onBufferingEnd(PlayerSession s, IMediaPlayer player, String sessionId) {
        onBufferingEnd(p(s), player, sessionId);
    }
}

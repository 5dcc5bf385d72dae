/*
 * Stand-in for the player core's session tracker (the player core and its report server can't be had): each step of a
 * playback session (player made, http opened, first frame, buffering, ...) is handed to the policy as a SessionInfo and
 * logged; nothing is sent.
 */
package app.live.ui;

import android.content.Context;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerSessionTracker {
    private final PlaybackPolicy policy;
    public String decoderName;

    public PlayerSessionTracker(Context context, PlaybackPolicy policy) {
        this.policy = policy;
    }

    /**
     * Every public method funnels here: the step is logged with its sessionId and passed to the
     * policy only when one was given; the context, params and timeMs arguments are never read.
     */
    private void step(String step, String sessionId, String url, long positionMs) {
        SessionInfo info = new SessionInfo();
        info.step = step;
        info.sessionId = sessionId;
        info.url = url;
        info.positionMs = positionMs;
        BLog.d("PlayerSessionTracker", step + " " + sessionId);
        if (policy != null) {
            policy.onSessionInfo(info);
        }
    }

    public void onPlayerCreated(PlayerParams params, IMediaPlayer player) {
        decoderName = player == null ? null : player.getClass().getSimpleName();
        step("player_created", null, null, 0);
    }

    public void onPlayerBound(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("player_bound", sessionId, null, 0);
    }

    public void onPlayerUnbound(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("player_unbound", sessionId, null, 0);
    }

    public void onHttpOpen(PlayerParams params, long positionMs, String url) {
        step("http_open", null, url, positionMs);
    }

    /**
     * The status becomes part of the step name, as in "http_opened 200", and timeMs is dropped.
     */
    public void onHttpOpened(PlayerParams params, long positionMs, String url, int status, String sessionId, int timeMs) {
        step("http_opened " + status, sessionId, url, positionMs);
    }

    public void onPrepared(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("prepared", sessionId, null, 0);
    }

    public void onVideoRenderingStart(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("video_rendering_start", sessionId, null, 0);
    }

    public void onAudioRenderingStart(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("audio_rendering_start", sessionId, null, 0);
    }

    public void onAudioDecodedStart(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("audio_decoded_start", sessionId, null, 0);
    }

    public void onVideoDecodedStart(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("video_decoded_start", sessionId, null, 0);
    }

    public void onOpenInput(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("open_input", sessionId, null, 0);
    }

    public void onFindStreamInfo(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("find_stream_info", sessionId, null, 0);
    }

    public void onComponentOpen(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("component_open", sessionId, null, 0);
    }

    public void onBufferingStart(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("buffering_start", sessionId, null, 0);
    }

    public void onBufferingEnd(PlayerParams params, IMediaPlayer player, String sessionId) {
        step("buffering_end", sessionId, null, 0);
    }

    public void release() {
        step("release", null, null, 0);
    }
}

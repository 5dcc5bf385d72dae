package tv.danmaku.videoplayer.basic.context;

import android.os.Bundle;

import java.util.HashMap;

import tv.danmaku.biliplayer.context.base.DanmakuParams;

/**
 * Stand-in for the player library's parameters of one playback (the library can't be had): the video
 * parameters, the danmaku parameters, a bundle of extras and a map of settings (read through ConfigReader).
 * The callers name the same video parameters c, videoParams, mVideoParams, videoViewParams and mediaParams,
 * and the danmaku parameters d and danmakuParams: each group of names holds one object.
 */
public class PlayerParams {
    public final HashMap<String, Object> a = new HashMap<>();
    public final VideoViewParams c;
    public final VideoViewParams videoParams;
    public final VideoViewParams mVideoParams;
    public final VideoViewParams videoViewParams;
    public final VideoViewParams mediaParams;
    public final DanmakuParams d;
    public final DanmakuParams danmakuParams;
    public final Bundle e = new Bundle();
    public boolean backgroundPlayDisabled;
    public boolean specialMode;

    public PlayerParams() {
        this(new VideoViewParams(), new DanmakuParams());
    }

    public PlayerParams(VideoViewParams videoViewParams, DanmakuParams danmakuParams) {
        this.c = videoViewParams;
        this.videoParams = videoViewParams;
        this.mVideoParams = videoViewParams;
        this.videoViewParams = videoViewParams;
        this.mediaParams = videoViewParams;
        this.d = danmakuParams;
        this.danmakuParams = danmakuParams;
    }

    private ResolveResourceParams current() {
        return c.getResolveParams();
    }

    public boolean isLive() {
        ResolveResourceParams params = current();
        return params != null && params.isLive();
    }

    public boolean isSeason() {
        ResolveResourceParams params = current();
        return params != null && params.isSeason();
    }

    public boolean isBangumi() {
        return isSeason();
    }

    /** Played from a downloaded copy. */
    public boolean isOffline() {
        return c.d();
    }

    public boolean isSpecialMode() {
        return specialMode;
    }

    public boolean isBackgroundPlayDisabled() {
        return backgroundPlayDisabled;
    }

    public boolean b() {
        return isBackgroundPlayDisabled();
    }

    public int getVideoId() {
        ResolveResourceParams params = current();
        return params == null ? 0 : params.mAvid;
    }

    /** How long an unpaid viewer may watch, in ms; 0 when the whole media is open. */
    public long getPreviewDuration() {
        com.bilibili.lib.media.resource.MediaResource resource = c.getMediaResource();
        return resource == null ? 0L : resource.getPreviewDuration();
    }

    /** A short description for the logs. */
    public String j() {
        ResolveResourceParams params = current();
        return params == null ? "" : params.mFrom + "-" + params.mAvid + "-" + params.mPage + "-" + params.mCid;
    }
}

package tv.danmaku.videoplayer.basic.context;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import tv.danmaku.biliplayer.context.base.DanmakuParams;

/**
 * Stand-in for the player library's parameters of one playback (the library can't be had): the video
 * parameters, the danmaku parameters, a bundle of extras and a map of settings (read through ConfigReader).
 * The callers name the same video parameters c, videoParams, mVideoParams, videoViewParams and mediaParams,
 * and the danmaku parameters d and danmakuParams: each group of names holds one object. It travels in a Parcel
 * (a Bundle, an Intent's extras) with all of these.
 */
public class PlayerParams implements Parcelable {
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

    protected PlayerParams(Parcel in) {
        this(in.<VideoViewParams>readParcelable(VideoViewParams.class.getClassLoader()),
                in.<DanmakuParams>readParcelable(DanmakuParams.class.getClassLoader()));
        in.readMap(a, PlayerParams.class.getClassLoader());
        e.putAll(in.readBundle(PlayerParams.class.getClassLoader()));
        backgroundPlayDisabled = in.readInt() != 0;
        specialMode = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(c, flags);
        dest.writeParcelable(d, flags);
        dest.writeMap(a);
        dest.writeBundle(e);
        dest.writeInt(backgroundPlayDisabled ? 1 : 0);
        dest.writeInt(specialMode ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerParams> CREATOR = new Creator<PlayerParams>() {
        @Override
        public PlayerParams createFromParcel(Parcel in) {
            return new PlayerParams(in);
        }

        @Override
        public PlayerParams[] newArray(int size) {
            return new PlayerParams[size];
        }
    };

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

package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/**
 * Chooses the decoder a playback starts with, and the one to fall back to after an error. The implementations
 * name these two steps differently; each overrides one name of each step and the others lead to it.
 */
public interface CodecSelector {
    default PlayerCodecConfig select(Context context, VideoViewParams params) {
        return selectCodecConfig(context, params);
    }

    default PlayerCodecConfig selectCodecConfig(Context context, VideoViewParams params) {
        return chooseCodec(context, params);
    }

    default PlayerCodecConfig chooseCodec(Context context, VideoViewParams params) {
        return select(context, params);
    }

    default PlayerCodecConfig createResolver(Context context, VideoViewParams params) {
        return chooseCodec(context, params);
    }

    default PlayerCodecConfig fallback(VideoViewParams params, PlayerCodecConfig former) {
        return fallbackCodecConfig(params, former);
    }

    default PlayerCodecConfig fallbackCodecConfig(VideoViewParams params, PlayerCodecConfig former) {
        return nextCodecConfig(params, former);
    }

    default PlayerCodecConfig nextCodecConfig(VideoViewParams params, PlayerCodecConfig former) {
        return fallback(params, former);
    }
}

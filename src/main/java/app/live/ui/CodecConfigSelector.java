/*
 * Picks which player engine and decoding settings a clip starts with, and which to try next when
 * playback with the current choice fails. select builds the starting PlayerCodecConfig from the
 * mode held in params.b. In mode 0 it takes the first entry of the play index's config list
 * instead. fallback walks forward from a given config. Both pass PlayerUtils.shouldUseIjk() as the
 * forceDefault flag, and both return a fresh empty config when params is missing. In mode 0,
 * selectConfig can reorder the shared list, so later fallback calls see the swapped order.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.PlayerCodecConfig;

import java.util.Collections;
import java.util.List;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;
import tv.danmaku.videoplayer.core.android.utils.CpuId;

import static com.bilibili.lib.media.resource.PlayerCodecConfig.Player.ANDROID_PLAYER;
import static com.bilibili.lib.media.resource.PlayerCodecConfig.Player.IJK_PLAYER;
import static com.bilibili.lib.media.resource.PlayerCodecConfig.Player.NONE;

public class CodecConfigSelector implements CodecSelector {
    private PlayerCodecConfig selectConfig(Context context, VideoViewParams params, boolean forceDefault) {
        PlayerCodecConfig config = new PlayerCodecConfig();
        switch (params.b) {
            case 1:
            case 2:
            case 4:
                config.a = IJK_PLAYER;
                // Only mode 4 also sets the c flags, on both the config and the params, so callers
                // can read it from either object.
                if (params.b == 4) {
                    config.c = true;
                    params.c = true;
                }
                break;
            case 3:
                config.a = ANDROID_PLAYER;
                break;
            case 0:
            default:
                // If params.f() or its index is null, or the list is empty, the blank config built
                // above is kept.
                PlayIndex playIndex = null;
                if (params.f() != null) {
                    playIndex = params.f().d();
                }
                if (playIndex != null && playIndex.H != null && playIndex.H.size() > 0) {
                    // The list entry itself is returned, so setting e below changes the stored
                    // entry as well.
                    config = playIndex.H.get(0);
                    if (forceDefault && config.a.equals(IJK_PLAYER)) {
                        // With forceDefault on and IJK first, the second entry is swapped to the
                        // front when CpuId.d() holds and decoding is not blocked. For example,
                        // [IJK, ANDROID] becomes [ANDROID, IJK], and the Android entry is returned
                        // without the c flags. Otherwise the IJK entry is kept, with c set on both
                        // objects.
                        if (CpuId.d() && playIndex.H.size() > 1 && !PlayerUtils.isDecodeBlocked()) {
                            Collections.swap(playIndex.H, 0, 1);
                            config = playIndex.H.get(0);
                            break;
                        }
                        config.c = true;
                        params.c = true;
                    }
                }
                break;
        }

        // Runs after every branch, including the swap, because break only leaves the switch.
        if (config.b()) {
            config.e = 2;
        }
        return config;
    }

    /**
     * Expects params.f() to be non-null. In mode 0 it finds the first entry whose player matches
     * the current one and returns the entry after it. If nothing matches, or the match is last, it
     * returns a copy of the current config with player NONE, which ends the chain. For example,
     * with [IJK, ANDROID], IJK yields ANDROID and ANDROID yields NONE.
     */
    private PlayerCodecConfig nextConfig(VideoViewParams params, PlayerCodecConfig config, boolean forceDefault) {
        PlayIndex playIndex = params.f().d();
        if (params.b == 0 && playIndex != null && playIndex.H != null && playIndex.H.size() > 0) {
            List con = playIndex.H;
            int index = 0;
            while (index < con.size() && !((PlayerCodecConfig) con.get(index)).a.equals(config.a)) {
                ++index;
            }
            if (index + 1 >= con.size()) {
                PlayerCodecConfig next = new PlayerCodecConfig(config);
                next.a = NONE;
                return next;
            }
            return (PlayerCodecConfig) con.get(index + 1);
        } else {
            PlayerCodecConfig next = new PlayerCodecConfig(config);
            // Outside mode 0 the chain is fixed. With forceDefault, IJK falls back to ANDROID with
            // e set to 2, then NONE. Without it, ANDROID falls back to IJK, and IJK goes straight
            // to NONE.
            switch (config.a) {
                case IJK_PLAYER:
                    if (!forceDefault) {
                        next.a = NONE;
                    } else {
                        next.a = ANDROID_PLAYER;
                        next.e = 2;
                    }
                    break;
                case ANDROID_PLAYER:
                    next.a = forceDefault ? NONE : IJK_PLAYER;
                    break;
                case NONE:
                default:
                    next.a = NONE;
            }
            return next;
        }
    }

    @Override
    public PlayerCodecConfig select(Context context, VideoViewParams params) {
        return params == null ? new PlayerCodecConfig() : selectConfig(context, params, PlayerUtils.shouldUseIjk());
    }

    @Override
    public PlayerCodecConfig fallback(VideoViewParams params, PlayerCodecConfig fallback) {
        return params != null && params.f() != null ? nextConfig(params, fallback, PlayerUtils.shouldUseIjk()) : new PlayerCodecConfig();
    }
}

/*
 * Chooses a player codec configuration for a video and supplies fallbacks after failures.
 * usedFlags is a bit set of configurations already tried, keyed 1, 2 and 4 to match the three
 * presets in codecConfigs. chooseCodec clears it and marks the first choice. Each nextCodecConfig
 * call then returns the first preset whose bit is still clear and marks it; once all three are
 * set, it returns a newly built config.
 */
package app.live.ui;

import android.content.Context;
import android.util.SparseArray;

import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.PlayerCodecConfig;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/**
 * 编码选择器：首次按请求参数中的播放器类型选择编码配置；
 * 回退时按预设顺序依次取出尚未使用过的配置。
 */
public class CodecConfigSelector3 implements CodecSelector {

    /**
     * Keys are single bits, and SparseArray keeps them sorted, so fallbacks are tried in the order
     * 1, 2, 4.
     */
    private static final SparseArray<PlayerCodecConfig> codecConfigs = new SparseArray<>();

    static {
        codecConfigs.put(1, createConfig(PlayerCodecConfig.Player.IJK_PLAYER, true));
        codecConfigs.put(2, createConfig(PlayerCodecConfig.Player.IJK_PLAYER, false));
        codecConfigs.put(4, createConfig(PlayerCodecConfig.Player.ANDROID_PLAYER, false));
    }

    private int usedFlags = 0;

    private static PlayerCodecConfig createConfig(PlayerCodecConfig.Player player, boolean enableMCodec) {
        PlayerCodecConfig config = new PlayerCodecConfig();
        config.a = player;
        config.c = enableMCodec;
        return config;
    }

    private void resetFlags() {
        usedFlags = 0;
    }

    /**
     * Replaces only the bits in phase with the matching bits of value. For example, usedFlags
     * 0b011 with setFlags(4, 4) becomes 0b111, and bits 1 and 2 stay as they were.
     */
    private void setFlags(int value, int phase) {
        usedFlags &= ~phase;
        usedFlags |= (value & phase);
    }

    /**
     * True only if every bit of flag is set.
     */
    private boolean hasFlag(int flag) {
        return ((flag & usedFlags) == flag);
    }

    /**
     * Maps params.b to a starting player and marks its bit: 1 or 2 take bit 2, 3 takes bit 4, and
     * any other value takes bit 1 and also sets c on both config and params. The play index checks
     * then set b and return early; a config still on ANDROID_PLAYER after those checks is switched
     * to IJK_PLAYER.
     */
    public PlayerCodecConfig selectCodecConfig(Context context, VideoViewParams params) {
        MediaResource resource = params.f();
        if (resource == null) {
            return new PlayerCodecConfig();
        }
        PlayIndex index = resource.d();
        PlayerCodecConfig config = new PlayerCodecConfig();
        switch (params.b) {
            case 1:
            case 2:
                config.a = PlayerCodecConfig.Player.IJK_PLAYER;
                setFlags(2, 2);
                break;
            case 3:
                config.a = PlayerCodecConfig.Player.ANDROID_PLAYER;
                setFlags(4, 4);
                break;
            default:
                config.a = PlayerCodecConfig.Player.IJK_PLAYER;
                config.c = true;
                params.c = true;
                setFlags(1, 1);
                break;
        }
        if (index.h()) {
            config.b = false;
            return config;
        }

        if (index.A != null && !index.A.isEmpty()) {
            config.b = true;
            return config;
        }

        if (config.a == PlayerCodecConfig.Player.ANDROID_PLAYER) {
            config.a = PlayerCodecConfig.Player.IJK_PLAYER;
            return config;
        }
        return config;
    }

    public CodecConfigSelector3() {
        resetFlags();
    }

    @Override
    public PlayerCodecConfig chooseCodec(Context context, VideoViewParams params) {
        // Clearing first gives each new selection an empty tried set; null params still leave the
        // flags cleared.
        resetFlags();
        if (params == null) {
            return new PlayerCodecConfig();
        }
        return selectCodecConfig(context, params);
    }

    @Override
    public PlayerCodecConfig nextCodecConfig(VideoViewParams params, PlayerCodecConfig previous) {
        if (params == null || params.f() == null) {
            return new PlayerCodecConfig();
        }

        // Without a previous config, a default one is returned and the flags stay untouched.
        if (previous == null) {
            return new PlayerCodecConfig();
        }

        PlayerCodecConfig config = new PlayerCodecConfig();
        for (int i = 0; i < codecConfigs.size(); i++) {
            int key = codecConfigs.keyAt(i);
            if (!hasFlag(key)) {
                config = codecConfigs.valueAt(i);
                setFlags(key, key);
                break;
            }
        }
        // Only an ANDROID_PLAYER preset gets b set from the play index.
        if (config.a == PlayerCodecConfig.Player.ANDROID_PLAYER) {
            PlayIndex index = params.f().d();
            if (index.h()) {
                config.b = false;
                return config;
            }

            if (index.A != null && !index.A.isEmpty()) {
                config.b = true;
                return config;
            }
        }
        return config;
    }
}

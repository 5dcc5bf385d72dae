/*
 * Chooses which player engine and decode mode a video uses, and hands out alternatives when a
 * choice fails. selectCodecConfig clears a bit mask, then picks a player from params.b and sets
 * that choice's bit. fallbackCodecConfig walks a static table of three configs in key order and
 * returns the first whose bit is still clear, then sets that bit, so later fallbacks skip every
 * option already tried since the last selection. Once all three bits are set, a fallback returns a
 * fresh default config.
 */
package app.live.ui;

import android.content.Context;
import android.util.SparseArray;

import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.PlayerCodecConfig;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/**
 * 解码方式配置(硬件解码)
 */
public class CodecConfigSelector2 implements CodecSelector {
    // 解码器配置
    private static final SparseArray<PlayerCodecConfig> codecConfigs = new SparseArray<>();

    // 解码器标识位
    private static final int MASK_HARDWARE = 0X01;
    private static final int MASK_IJKPLAYER = 0X02;
    private static final int MASK_ANDROID = 0X04;

    // 解码结果
    private int codecMask = 0;

    static {
        // Keys are single bits and SparseArray keeps its keys sorted, so fallbacks try hardware
        // IJK (1), then software IJK (2), then the Android player (4). These entries are shared by
        // every selector instance.
        codecConfigs.put(MASK_HARDWARE, createConfig(PlayerCodecConfig.Player.IJK_PLAYER, true));
        codecConfigs.put(MASK_IJKPLAYER, createConfig(PlayerCodecConfig.Player.IJK_PLAYER, false));
        codecConfigs.put(MASK_ANDROID, createConfig(PlayerCodecConfig.Player.ANDROID_PLAYER, false));
    }

    /**
     * 创建解码配置
     */
    private static PlayerCodecConfig createConfig(PlayerCodecConfig.Player player, boolean hardware) {
        PlayerCodecConfig config = new PlayerCodecConfig();
        config.a = player;
        config.c = hardware;
        return config;
    }

    public CodecConfigSelector2() {
        resetMask();
    }

    /**
     * 重置解码结果
     */
    private void resetMask() {
        codecMask = 0;
    }

    /**
     * 更新解码状态
     */
    private void updateMask(int value, int mask) {
        // Clears the bits in mask, then copies value's bits within mask. For example, codecMask
        // 0b101 with value and mask both 0b010 gives 0b111.
        codecMask &= ~mask;
        codecMask |= value & mask;
    }

    /**
     * 掩码是否已设置
     */
    private boolean isMaskSet(int mask) {
        // True only when every bit of mask is already set. For the single-bit keys used here, that
        // means the option was already tried.
        return (mask & this.codecMask) == mask;
    }

    /**
     * 选择解码配置
     */
    private PlayerCodecConfig selectConfig(Context context, VideoViewParams params) {
        MediaResource resource = params.f();
        PlayerCodecConfig config = null;
        if (resource != null) {
            PlayIndex playIndex = resource.d();
            config = new PlayerCodecConfig();
            // params.b values 1 and 2 choose software IJK and 3 chooses the Android player. Any
            // other value chooses hardware IJK and also sets params.c to true. Each branch records
            // its bit, so a later fallback will not return the same option.
            switch (params.b) {
                case 1:
                case 2:
                    config.a = PlayerCodecConfig.Player.IJK_PLAYER;
                    updateMask(MASK_IJKPLAYER, MASK_IJKPLAYER);
                    break;
                case 3:
                    config.a = PlayerCodecConfig.Player.ANDROID_PLAYER;
                    updateMask(MASK_ANDROID, MASK_ANDROID);
                    break;
                default:
                    config.a = PlayerCodecConfig.Player.IJK_PLAYER;
                    config.c = true;
                    params.c = true;
                    updateMask(MASK_HARDWARE, MASK_HARDWARE);
                    break;
            }

            // The order of checks matters. h() forces b to false before A is looked at, and a
            // non-empty A sets b to true. Only when neither applies is an Android choice switched
            // to IJK, while its Android bit stays set.
            if (playIndex.h()) {
                config.b = false;
                return config;
            }

            if (playIndex.A != null && !playIndex.A.isEmpty()) {
                config.b = true;
                return config;
            }
            if (config.a == PlayerCodecConfig.Player.ANDROID_PLAYER) {
                config.a = PlayerCodecConfig.Player.IJK_PLAYER;
                return config;
            }
        }
        // With no media resource the result is a default PlayerCodecConfig rather than null.
        return config == null ? new PlayerCodecConfig() : config;
    }

    @Override
    public PlayerCodecConfig selectCodecConfig(Context context, VideoViewParams params) {
        // Clearing the mask here starts a new round of fallbacks. For example, a default selection
        // sets bit 1, so the first fallback then returns software IJK (bit 2).
        resetMask();
        if (params == null) {
            return new PlayerCodecConfig();
        }
        return selectConfig(context, params);
    }

    @Override
    public PlayerCodecConfig fallbackCodecConfig(VideoViewParams params, PlayerCodecConfig formerConfig) {
        if (params == null || params.f() == null) {
            return new PlayerCodecConfig();
        }

        if (formerConfig == null) {
            return new PlayerCodecConfig();
        }

        // This stays a default config if all three options were already tried.
        PlayerCodecConfig config = new PlayerCodecConfig();

        for (int i = 0; i < codecConfigs.size(); i++) {
            int key = codecConfigs.keyAt(i);
            if (!isMaskSet(key)) {
                config = codecConfigs.valueAt(i);
                updateMask(key, key);
                break;
            }
        }
        // Only an Android-player fallback gets b set from the play index. The config here is a
        // shared table entry, so setting b changes it for every later use.
        if (config.a == PlayerCodecConfig.Player.ANDROID_PLAYER) {
            PlayIndex playIndex = params.f().d();
            if (playIndex.h()) {
                config.b = false;
                return config;
            }

            if (playIndex.A != null && !playIndex.A.isEmpty()) {
                config.b = true;
                return config;
            }
        }

        return config;
    }
}

package com.bilibili.lib.media.resource;

/**
 * Stand-in for the media library's decoder choice (the library can't be had): which player core decodes, with
 * which options, and how often it was retried against its limit.
 */
public class PlayerCodecConfig {
    public enum Player {
        NONE, ANDROID_PLAYER, IJK_PLAYER, TENCENT_PLAYER
    }

    /** The player core. */
    public Player a = Player.NONE;
    /** Set when the core may fall back to its other decoder. */
    public boolean b;
    /** Hardware decoding. */
    public boolean c;
    /** Retries so far. */
    public int d;
    /** Retries allowed. */
    public int e = 1;

    public PlayerCodecConfig() {
    }

    public PlayerCodecConfig(PlayerCodecConfig other) {
        this.a = other.a;
        this.b = other.b;
        this.c = other.c;
        this.d = other.d;
        this.e = other.e;
    }

    public boolean b() {
        return b;
    }
}

package tv.danmaku.videoplayer.core.android.utils;

/**
 * Stand-in for the player core's CPU probe: the stand-in core decodes on any CPU, so no CPU asks for the
 * next codec in place of the core's own decoder.
 */
public final class CpuId {
    private CpuId() {
    }

    /** Whether this CPU should leave the core's own decoder for the next codec: never with the stand-in core. */
    public static boolean d() {
        return false;
    }
}

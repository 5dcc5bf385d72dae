package tv.danmaku.videoplayer.core.android.utils;

/**
 * Stand-in for the player core's CPU check: whether this CPU needs the downloadable player libraries.
 * The host runs the player core stand-in, which needs none.
 */
public final class CpuUtils {
    private CpuUtils() {
    }

    public static boolean isSupportedCpu() {
        return false;
    }
}

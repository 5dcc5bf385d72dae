package app.live.ui;

/**
 * Stand-in for the player core's decoder switches: the stand-in core (ijk's place) plays every media, and no
 * decoder is blocked on this device.
 */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** Whether the core's own (ijk) decoder is the one to use: always with the stand-in core. */
    public static boolean shouldUseIjk() {
        return true;
    }

    /** Whether the device blocks the fallback decoder: none is blocked here. */
    public static boolean isDecodeBlocked() {
        return false;
    }
}

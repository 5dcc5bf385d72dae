package app.live.ui;

/**
 * Stand-in for the player core's device check (the native player core is not rebuilt): the stand-in core runs
 * on every device, so every device is supported.
 */
public class DeviceChecker {
    public static boolean isSupported() {
        return true;
    }
}

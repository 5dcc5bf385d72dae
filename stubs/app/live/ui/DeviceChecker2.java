package app.live.ui;

/**
 * Stand-in for the player core's device list: whether this device is one that needs the downloadable
 * player libraries. The host runs the player core stand-in, which needs none.
 */
public final class DeviceChecker2 {
    private DeviceChecker2() {
    }

    public static boolean isSupportedDevice() {
        return false;
    }
}

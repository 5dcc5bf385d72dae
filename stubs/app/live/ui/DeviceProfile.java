package app.live.ui;

import android.content.Context;

/** Stand-in for the device's recording profile (a device probe): the video quality this device records at, the lowest. */
public final class DeviceProfile {

    public static int getVideoConfig(Context context) {
        return 0;
    }
}

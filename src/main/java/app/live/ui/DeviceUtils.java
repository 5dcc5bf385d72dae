package app.live.ui;

import android.content.Context;
import android.os.Build;

/** This device's identity as the API requests carry it. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The install's device id (see {@link DeviceIds}). */
    public static String getDeviceId(Context context) {
        return DeviceIds.get();
    }

    /** The browser-style device id the API asks for: the same install id. */
    public static String getBuvid(Context context) {
        return DeviceIds.get();
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

package app.live.ui;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the device details an ad record carries. Phone ids, the network
 * card's address and the location are not read: they answer empty.
 */
final class DeviceInfo {
    private DeviceInfo() {
    }

    static String getTerm() {
        return Build.MODEL;
    }

    static String getImei(Context context) {
        return "";
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getNetwork() {
        return "";
    }

    static Location getLocation(Context context, boolean cached) {
        return null;
    }

    static String getMacAddress() {
        return "";
    }

    /** The address without separators. */
    static String normalizeMac(String mac) {
        return mac.replace(":", "").replace("-", "");
    }
}

/*
 * Makes a random UUID the first time an id is asked for, stores it in the "device_ids"
 * preferences, and keeps it in memory so later calls read neither.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** This install's device id: made once and kept in the app's preferences. */
public final class DeviceIds {
    private static volatile String deviceId;

    private DeviceIds() {
    }

    public static String get() {
        // The volatile field lets this unlocked check see a finished id, and the second check
        // under the lock stops two threads making two ids.
        if (deviceId == null) {
            synchronized (DeviceIds.class) {
                if (deviceId == null) {
                    Context context = AppContextHolder.getApplication();
                    // With no application yet, the empty string is returned and nothing is cached,
                    // so a later call tries again.
                    if (context == null) {
                        return "";
                    }
                    SharedPreferences prefs = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE);
                    String id = prefs.getString("device_id", null);
                    if (id == null) {
                        id = UUID.randomUUID().toString();
                        prefs.edit().putString("device_id", id).apply();
                    }
                    deviceId = id;
                }
            }
        }
        return deviceId;
    }

    public static String getDeviceId() {
        return get();
    }
}

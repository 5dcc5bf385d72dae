/*
 * Gives a context whose storage is device-protected; the call exists only from API 24.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(24)
class DeviceProtectedContextHelper {
    static Context createDeviceProtectedStorageContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}

package app.live.ui;

import android.os.Build;

class VersionUtils {
    static boolean isDeviceProtectedStorageSupported() {
        return Build.VERSION.SDK_INT >= 24;
    }
}

/*
 * Static checks on whether the FreeDataManager service reports its free-data state as active. Each
 * check returns false for a null context.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.fd_service.FreeDataManager;

public class FreeDataHelper {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isFreeDataActive(Context context) {
        if (context == null) {
            return false;
        }
        return FreeDataManager.getInstance().getFreeDataState(context).active;
    }

    public static boolean isFreeDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // FreeDataManager is consulted only when NetworkMonitor.isWifi() returns true; otherwise
        // the answer is false without asking.
        boolean available = NetworkMonitor.getInstance().isWifi();
        if (available) {
            return isFreeDataActive(context);
        }
        return false;
    }

}

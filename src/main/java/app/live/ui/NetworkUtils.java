/*
 * Classifies the current connection as -1 when there is no context or no connected network, 1 for
 * a connected Wi-Fi network, and 0 for any other connected network. Both checks read the active
 * network from the system connectivity service.
 */
package app.live.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NetworkUtils {
    // 网络类型
    public static int getNetworkType(Context context) {
        if (context == null || !NetworkUtils.isNetworkConnected(context)) {
            return -1;
        }
        if (NetworkUtils.isWifi(context)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }

    private static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // Connection is checked again here so the result holds when this method is called on its
        // own, not only after the check in getNetworkType.
        boolean isWifi = activeNetworkInfo != null && ConnectivityManager.TYPE_WIFI == activeNetworkInfo.getType()
                && activeNetworkInfo.isConnected();
        return isWifi;
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
        // The service returned must be a ConnectivityManager, or the cast throws; a null manager
        // yields null, which the callers treat as not connected.
        ConnectivityManager manager = (ConnectivityManager) context.
                getSystemService(StringDecoder.a(new byte[0]));
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}

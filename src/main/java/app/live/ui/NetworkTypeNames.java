package app.live.ui;

import android.content.Context;
import android.net.NetworkInfo;

import com.bilibili.base.connectivity.Connectivity;

/** The name of a network's kind as the player and the live screens show it (WIFI, 4G, ...), and whether one is up. */
public final class NetworkTypeNames {
    private NetworkTypeNames() {
    }

    public static String getTypeName(NetworkInfo info) {
        return info == null ? null : Connectivity.getNetworkName(info.getType(), info.getSubtype());
    }

    public static String getName(NetworkInfo info) {
        return getTypeName(info);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Connectivity.isConnected(Connectivity.getActiveNetworkInfo(context));
    }

    public static boolean isMobileNetwork(Context context) {
        return Connectivity.isMobile(Connectivity.getActiveNetworkInfo(context));
    }
}

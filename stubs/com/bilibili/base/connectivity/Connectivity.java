/*
 * Stand-in for the maker's connectivity helper (com.bilibili.base.connectivity.Connectivity),
 * written from its callers on top of android.net.ConnectivityManager.
 */
package com.bilibili.base.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class Connectivity {
    public static final int NETWORK_CLASS_2G = 1;
    public static final int NETWORK_CLASS_3G = 2;
    public static final int NETWORK_CLASS_4G = 3;
    public static final int NETWORK_CLASS_UNKNOWN = 4;

    private Connectivity() {
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    public static boolean isWifi(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isEthernet(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    public static int getNetworkClass(int type, int subtype) {
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_CLASS_UNKNOWN;
        }
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    public static String getNetworkName(int type, int subtype) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (type == ConnectivityManager.TYPE_ETHERNET) {
            return "ETHERNET";
        }
        switch (getNetworkClass(type, subtype)) {
            case NETWORK_CLASS_2G:
                return "2G";
            case NETWORK_CLASS_3G:
                return "3G";
            case NETWORK_CLASS_4G:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }
}

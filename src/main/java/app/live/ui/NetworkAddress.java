/*
 * Finds the device's local IPv4 address as a dotted string, picking the lookup by active network
 * type. It returns null when disconnected, on other network types, or when no address is found.
 */
package app.live.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkAddress {

    /**
     * Reads the int lowest byte first, so 0x0101A8C0 gives 192.168.1.1. Masking each shifted value
     * with 0xFF keeps sign bits out for negative ints.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + ((i >> 24) & 0xFF);
    }

    public static String getLocalIpAddress(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }

        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                // Mobile data returns the first non-loopback IPv4 address across all interfaces,
                // in enumeration order. A SocketException is reported and then null is returned.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                ErrorReporter.report(e);
            }
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Wi-Fi connection info holds the address as an int in the byte order intToIp expects.
            return intToIp(((WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        }

        return null;
    }

}

/*
 * Opens an HttpURLConnection over the shared client from HttpClients. An "http" URL gets an
 * OkHttpURLConnection, the one other accepted protocol gets a SecureUrlConnection, and any other
 * protocol throws IllegalArgumentException with the protocol appended to the message.
 */
package app.live.ui;

import com.bilibili.lib.okhttp.huc.OkHttpURLConnection;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * wrap okhttp connection
 */
final class OkHttpUrlFactory {

    static HttpURLConnection open(URL url) {
        String protocol = url.getProtocol();
        if ("http".equals(protocol)) {
            return new OkHttpURLConnection(url, HttpClients.getClient());
        } else if (StringDecoder.decode(new byte[]{}).equals(protocol)) {
            return new SecureUrlConnection(url, HttpClients.getClient());
        }
        throw new IllegalArgumentException(
                StringDecoder.decode(new byte[]{}) + protocol);
    }

}

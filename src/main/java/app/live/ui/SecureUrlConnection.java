package app.live.ui;

import com.bilibili.lib.okhttp.huc.OkHttpURLConnection;

import java.net.URL;

import okhttp3.OkHttpClient;

/** A connection for https urls, on the same OkHttp client. */
public class SecureUrlConnection extends OkHttpURLConnection {
    public SecureUrlConnection(URL url, OkHttpClient client) {
        super(url, client);
    }
}

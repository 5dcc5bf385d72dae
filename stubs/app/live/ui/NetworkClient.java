package app.live.ui;

import android.content.Context;

import com.bilibili.lib.kamigakusi.exceptions.ServiceUnavailableException;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/** Stand-in for the report library's network hook: how it checks the network and posts its reports. */
public interface NetworkClient {
    boolean isNetworkAvailable(Context context, AbortSignal abortSignal);

    byte[] post(String url, Map<String, Object> params, SSLSocketFactory factory) throws ServiceUnavailableException, IOException;
}

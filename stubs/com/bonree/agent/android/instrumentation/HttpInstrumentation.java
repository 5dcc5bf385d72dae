package com.bonree.agent.android.instrumentation;

import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the APM SDK's network hooks: no APM here, so each hook hands the request
 * straight on to OkHttp / the URL connection unchanged.
 */
public class HttpInstrumentation {
    protected HttpInstrumentation() {
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}

package app.live.ui;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network monitoring agent stand-in: its OkHttp wrappers build the request and make the call unchanged.
 */
public final class HttpCompat {
    private HttpCompat() {
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}

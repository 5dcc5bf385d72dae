package app.live.ui;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Stand-in for the APM agent's HTTP hooks: the request is built and the call made as they stand, nothing is recorded. */
public final class HttpMonitor {
    private HttpMonitor() {
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}

package app.live.ui;

/** Part of the network client stand-in: holds the client settings the start installs. */
public final class HttpClientHolder2 {
    private static volatile HttpClientConfig config;

    private HttpClientHolder2() {
    }

    public static void install(HttpClientConfig clientConfig) {
        config = clientConfig;
    }
}

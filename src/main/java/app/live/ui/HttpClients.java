package app.live.ui;

import okhttp3.OkHttpClient;

/** The OkHttp client the program's own connections share. */
public class HttpClients {
    public static OkHttpClient getClient() {
        return ServiceLocator.client();
    }
}

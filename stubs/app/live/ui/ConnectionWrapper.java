package app.live.ui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;

import okhttp3.HttpUrl;

/**
 * Part of the network client stand-in: wraps a URL connection the code opened so that an http(s)
 * connection goes to the host in the system property {@code api.host} (same path and query)
 * instead of the host the code names. Other connections (file:, ...) are handed back as they are.
 */
public final class ConnectionWrapper {
    private ConnectionWrapper() {
    }

    public static URLConnection wrap(URLConnection connection) {
        HttpUrl url = HttpUrl.parse(connection.getURL().toString());
        if (url == null) {
            return connection;
        }
        try {
            return ServiceLocator.toApiHost(url).url().openConnection();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

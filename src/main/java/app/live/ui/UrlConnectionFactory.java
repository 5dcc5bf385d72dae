/*
 * Chooses once how all connections are opened: through OkHttpUrlFactory or through
 * ConnectionOpener.
 */
package app.live.ui;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens connections through OkHttp when its classes are present, otherwise through the fallback opener.
 */

final class UrlConnectionFactory {

    /**
     * Computed once at class initialisation. It is true only if both named classes load.
     */
    private static final boolean useOkHttp = isOkHttpAvailable();

    public static HttpURLConnection open(URL url) {
        if (useOkHttp) {
            return OkHttpUrlFactory.open(url);
        }
        return ConnectionOpener.openConnection(url);
    }

    private static boolean isOkHttpAvailable() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}));
            Class.forName(StringDecoder.decode(new byte[]{}));
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

}

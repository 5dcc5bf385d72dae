/*
 * Opens an HttpURLConnection for a URL whose protocol is http or one other accepted scheme,
 * routing it through ConnectionWrapper and then HttpInstrumentation.
 */
package app.live.ui;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
final class ConnectionOpener {

    static HttpURLConnection openConnection(URL url) {
        String protocol = url.getProtocol();
        if ("http".equals(protocol) || StringDecoder.decode(new byte[]{}).equals(protocol)) {
            try {
                return (HttpURLConnection) HttpInstrumentation.openConnection(ConnectionWrapper.wrap(url.openConnection()));
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
        // An IOException while opening is reported and then also ends up here, so callers see
        // IllegalArgumentException both for a wrong scheme and for a failed open.
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + protocol);
    }
}

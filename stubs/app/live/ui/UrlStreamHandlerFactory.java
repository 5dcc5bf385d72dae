package app.live.ui;

import java.net.URLStreamHandler;

/**
 * Part of the network client stand-in: the URL handler factory the start installs. It answers
 * null for every protocol, so URL connections use the JDK's own handlers.
 */
public class UrlStreamHandlerFactory implements java.net.URLStreamHandlerFactory {
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return null;
    }
}

package app.live.ui;

import java.util.regex.Pattern;

/** The user agent web views send, and the hosts whose pages get the app's JS bridge. */
public final class DefaultUserAgent {
    public static final String VALUE = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    public static final String userAgent = VALUE;
    public static final String defaultAgent = VALUE;
    /** Hosts on this machine (the API stand-in's). */
    public static final Pattern hostPattern = Pattern.compile("^(localhost|127\\.0\\.0\\.1)$");

    private DefaultUserAgent() {
    }
}

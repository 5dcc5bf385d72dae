package app.live.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the shared web library's page preloader: it keeps no preloaded pages, so none can
 * be preloaded, and a preload loads the page at once.
 */
public final class UrlPreloader {
    private UrlPreloader() {
    }

    public static boolean canPreload(String url) {
        return false;
    }

    public static void preload(String url, boolean force, WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }
}

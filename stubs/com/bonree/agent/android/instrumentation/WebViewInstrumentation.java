package com.bonree.agent.android.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the APM agent's web view hooks: sets the client it is given and records nothing.
 */
public final class WebViewInstrumentation {
    private WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(Class<?> caller, WebView webView) {
    }
}

/*
 * Configures a WebView for review pages and ties it to a JsBridge2 presenter and an optional
 * two-method callback. The intended order is create, then setupWebView, which applies settings,
 * user agent, cookies and clients and builds the presenter, then setCallback and loadUrl. A
 * loading flag, raised by loadUrl and cleared when a page finishes, lets the WebView follow its
 * own navigations during a load. Other URLs are left to the external-link client, whose handleUrl
 * sends them to Router. destroy drops the callback and destroys the presenter.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;

@Instrumented
public class ReviewWebViewHelper {

    private BaseActivity3 activity;
    private WebView webView;
    private WebViewCallback callback;

    private JsBridge2 presenter;
    private Uri uri;

    /**
     * True from loadUrl until onPageFinished; while true, shouldOverrideUrlLoading lets the
     * WebView navigate by itself.
     */
    private boolean loading = false;

    /**
     * Instances come only from create. presenter stays null until setupWebView runs, so loadUrl
     * with a new URL needs setupWebView first.
     */
    private ReviewWebViewHelper(BaseActivity3 activity, WebView webView, Uri uri) {
        this.activity = activity;
        this.webView = webView;
        this.uri = uri;
    }

    public static ReviewWebViewHelper create(BaseActivity3 activity, WebView webView, Uri uri) {
        return new ReviewWebViewHelper(activity, webView, uri);
    }

    public static BaseActivity3 getActivity(ReviewWebViewHelper helper) {
        return helper.activity;
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient();
    }

    /**
     * Builds the client and, on Wi-Fi when UrlPreloader allows it, preloads through the same
     * WebView and client before returning it.
     */
    private WebViewClient createWebViewClient() {
        ExternalLinkWebViewClient client =
                new ExternalLinkWebViewClient() {

                    @Override
                    protected boolean handleUrl(WebView view, String url) {
                        Router.openUri(activity, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        loading = false;
                        if (callback != null  && url!= null && url.contains("http")) {
                            callback.onPageLoaded();
                        }
                        String script = StringDecoder.decode(new byte[]{});
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            view.evaluateJavascript(script, null);
                        } else {
                            view.loadUrl(script);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if (callback != null) {
                            callback.onLoadError();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if (callback != null) {
                            callback.onLoadError();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (loading) {
                            return false;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                };

        StringDecoder.decode(new byte[]{});
        if (NetworkMonitor.getInstance().isWifi() && UrlPreloader.canPreload(StringDecoder.decode(new byte[]{}))) {
            UrlPreloader.preload(StringDecoder.decode(new byte[]{}), true, webView, client);
        }
        return client;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setNeedInitialFocus(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        {     //set User-Agent
            String browserUa = settings.getUserAgentString();
            if (TextUtils.isEmpty(browserUa)) {
                browserUa = DefaultUserAgent.defaultAgent;
            }
            settings.setUserAgentString(browserUa + StringDecoder.decode(new byte[]{}) + AppInfo.getAppInfo());
        }

        if (JsBridge2.isAllowedHost(uri)) {
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                settings.setDatabasePath(StringDecoder.decode(new byte[]{}) + activity.getPackageName() + StringDecoder.decode(new byte[]{}));
            }
        }

        {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(createChromeClient());
        WebView wv = webView;

        WebViewClient wvc = createWebViewClient();
        if (!(wv instanceof WebView))
            wv.setWebViewClient(wvc);
        else {
            WebViewInstrumentation.setsetWebViewClient(wv, wvc);
        }
        // Three named JavaScript interfaces are removed before the bridge is built.
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        JsBridge2.enableThirdPartyCookies(webView);
        // Built last, after the clients are in place, with ReviewWebViewBridge forwarding bridge
        // events to the activity.
        presenter = new JsBridge2.Builder(activity, webView)
                .setListener(new WebViewChromeCallback())
                .setPresenter(new ReviewWebViewBridge(activity))
                .setUri(uri)
                .build();
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * An empty or null URL reports onLoadError and loads nothing. A URL different from the current
     * uri is parsed and restarts the presenter; loading the same URL again skips
     * presenter.onStart.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoadError();
            }
            return;
        }
        if (uri == null || !uri.toString().equals(url)) {
            uri = Uri.parse(url);
            presenter.onStart();
        }
        loading = true;
        webView.loadUrl(url);
    }

    /**
     * Returns false when no presenter has been built or the presenter did not consume the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent result) {
        if (presenter != null && presenter.onActivityResult(requestCode, resultCode, result)) {
            return true;
        }
        return false;
    }

    /**
     * Answers with presenter.handleBack(), and false when there is no presenter; the WebView's own
     * history is not consulted.
     */
    public boolean canGoBack() {
        if (presenter != null && presenter.handleBack()) {
            return true;
        }
        return false;
    }

    /**
     * Clearing the callback stops load events from reaching the caller. The WebView itself is left
     * to its owner.
     */
    public void destroy() {
        if (callback != null) {
            callback = null;
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    public interface WebViewCallback {
        void onPageLoaded();
        void onLoadError();
    }
}

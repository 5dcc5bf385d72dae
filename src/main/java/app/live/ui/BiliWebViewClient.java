/*
 * Tracks the load state of pages whose URLs start with one of four prefixes and reports it to a
 * LoadListener. Each page start clears the finished and error flags. A matching page finish
 * applies the night-mode style, injects a helper script, marks the page finished, lifts the
 * override block and notifies the listener. Errors for matching URLs are reported to the listener.
 * URL overriding is decided by the listener only while the owner has not blocked it.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;

@Instrumented
public class BiliWebViewClient extends WebViewClient {


    /**
     * Set by BiliWebView before it loads a page, and cleared in onPageFinished once a matching URL
     * finishes.
     */
    private boolean blockUrlOverride;

    private boolean pageFinished;
    private boolean loadError;

    private static final String SCHEME_PREFIX = StringDecoder.decode(new byte[]{});
    private static final String SCHEME_PREFIX_2 = StringDecoder.decode(new byte[]{});
    private static final String SCHEME_PREFIX_3 = StringDecoder.decode(new byte[]{});
    private static final String SCHEME_PREFIX_4 = StringDecoder.decode(new byte[]{});
    public static final String DEFAULT_PAGE = StringDecoder.decode(new byte[]{});

    /**
     * Sends the night-mode flag first, then injects the helper script into the page.
     */
    private void applyPageStyle(WebView webView){
        Context application = webView.getContext().getApplicationContext();
        if (ThemeColors.isNightMode(application)){
            JsBridge.sendStringFlag(webView, StringDecoder.decode(new byte[]{}),true);
        }
        else {
            JsBridge.sendStringFlag(webView, "pink",false);
        }
        WebViewJsHelper.injectScript(webView);
    }

    /**
     * Null or empty URLs never match.
     */
    private boolean isSpecialUrl(String url) {
        boolean isSpecialUrl = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(StringDecoder.decode(new byte[]{}))
                    || url.startsWith(StringDecoder.decode(new byte[]{}))
                    || url.startsWith(StringDecoder.decode(new byte[]{}))
                    || url.startsWith(StringDecoder.decode(new byte[]{}))) {
                isSpecialUrl = true;
            }
        }

        return isSpecialUrl;
    }

    public void setLoadListener(LoadListener l){
        this.loadListener = l;
    }
    private LoadListener loadListener;

    public void setBlockUrlOverride(boolean block){
        blockUrlOverride = block;
    }

    public boolean isPageFinished(){
        return pageFinished;
    }

    public boolean hasLoadErrorFlag(){
        return loadError;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Turns image loading back on after any page finishes, matching the off setting
        // BiliWebView uses below API 19.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        // Both this early return and the normal path report the finish to the instrumentation.
        if (TextUtils.isEmpty(url)){
            WebViewInstrumentation.webViewPageFinished(BiliWebViewClient.class, view);
            return;
        }
        if (isSpecialUrl(url)){
            applyPageStyle(view);
            pageFinished = true;
            blockUrlOverride = false;

            if (loadListener != null){
                loadListener.onLoadFinished();
            }
        }
        WebViewInstrumentation.webViewPageFinished(BiliWebViewClient.class, view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The flags are reset on every page start, including pages whose URLs do not match.
        pageFinished = false;
        loadError = false;
        if (loadListener != null){
            loadListener.onLoadStart();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isSpecialUrl(failingUrl)){
            loadError = true;
            if (loadListener != null){
                loadListener.onLoadError();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the load. Here the listener is told only about matching
        // URLs, and loadError is not set.
        super.onReceivedSslError(view,handler,error);
        if(isSpecialUrl(error.getUrl()) && loadListener != null){
            loadListener.onLoadError();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;
        synchronized (this) {
            // Returns true only when override is not blocked, a listener exists and the listener
            // agrees. While blocked, the listener is not consulted.
            override = !blockUrlOverride && (loadListener != null && loadListener.shouldOverrideUrl(url));
        }
        return override;
    }

    public interface LoadListener{
        void onLoadStart();

        void onLoadFinished();

        void onLoadError();

        boolean shouldOverrideUrl(final String url);
    }
}

/*
 * Hosts a WebView in a dialog that is laid out either as a half-height bottom sheet (modes 0 and
 * 1) or a half-width right panel (mode 2). onCreate inflates the layout, configures the WebView,
 * shows the progress bar and sizes the window. Light modes also make the backgrounds transparent
 * and alter the URL. onStart then loads a signed URL that carries the account token and the target
 * URL. The client hides the progress bar when a page finishes or fails, or, for certain finished
 * URLs, loads the plain URL directly. The JS bridge lets the page route to an app URI, and dismiss
 * destroys the WebView.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONException;
import com.bilibili.nativelibrary.LibBili;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class WebViewDialog extends BaseDialog {

    private static final String constantValue = StringDecoder.decode(new byte[]{});

    private String url;
    /**
     * Any mode other than the three constants gets neither layout and no light styling.
     */
    private int mode = MODE_NORMAL;

    private static final int MODE_NORMAL = 0;
    private static final int MODE_LIGHT = 1;
    private static final int MODE_LIGHT_RIGHT = 2;

    private WebView webView;
    private ProgressBar progressBar;

    public WebViewDialog(@NonNull Context ctx, String url, int mode) {
        super(ctx);
        this.mode = mode;
        this.url = url;
    }

    /**
     * Adds one of two suffixes, depending on whether the URL already contains '?'. A null or empty
     * URL is returned unchanged.
     */
    private String appendParam(String url) {
        if (!TextUtils.isEmpty(url)) {
            int lastQuestionMark = url.lastIndexOf('?');
            if(lastQuestionMark != -1) {
                return url + StringDecoder.decode(new byte[]{});
            }
            url += StringDecoder.decode(new byte[]{});
        }
        return url;
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // setDisplayZoomControls exists only from API 11, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // Falls back to a default user agent when the WebView reports none. A marker and the
        // number 1 are then appended.
        String userAgent = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = DefaultUserAgent.VALUE;
        }
        userAgent += StringDecoder.decode(new byte[]{}) + 1;
        webSettings.setUserAgentString(userAgent);
        // Below KitKat, a database path is set explicitly, built around the package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String dir = StringDecoder.decode(new byte[]{})
                    + webView.getContext().getPackageName()
                    + StringDecoder.decode(new byte[]{});
            webSettings.setDatabasePath(dir);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        JsBridge jsBridge = new JsBridge();
        // Removes an interface name before registering the bridge, so that only this bridge
        // answers under it.
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[]{}));
        CookieManager.getInstance().setAcceptCookie(true);
        WebView view = this.webView;
        WebViewClient client = this.createWebViewClient();
        if (!(view instanceof WebView)) {
            view.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient(view, client);
        }
        // On API 11 and later, three more interface names are removed from the page's reach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        }
    }

    private void loadBuiltUrl() {
        // The access token and the current url (already adjusted in onCreate for light modes) go
        // into the signed query.
        Uri uri = new UrlBuilder(AccountManager.getInstance(getContext()).getAccessToken(), url).build();
        webView.loadUrl(uri.toString());
    }


    private void applyBottomLayout(View container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The container takes half the screen height. The window spans the full width (-1,
        // MATCH_PARENT) and wraps its height (-2) at the bottom.
        params.height = getScreenHeight() / 2;
        container.setLayoutParams(params);
        Window window = getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.BottomDialogAnimation);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(-1, -2);
        }
    }

    private void loadDefaultUrl() {
        webView.loadUrl(url);
    }

    private void applyRightLayout(View container) {
        // The container and the window both take half the screen width. The window's height is -1
        // (MATCH_PARENT), and it is pinned to the right edge.
        int width = getScreenWidth() / 2;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        container.setLayoutParams(params);
        Window window = getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.RightDialogAnimation);
            window.setGravity(Gravity.RIGHT);
            window.setLayout(width, -1);
        }
    }

    /**
     * Nulling the field makes repeat calls do nothing. It also makes the bridge's posted task
     * return early once the dialog is gone.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
        }
    }

    private int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // When the finished URL contains the marker, the unsigned url is loaded and the
                // progress bar stays up. Otherwise the progress bar is hidden.
                if (!TextUtils.isEmpty(url) && url.contains(StringDecoder.decode(new byte[]{}))) {
                    loadDefaultUrl();
                } else {
                    hideProgress();
                }
                WebViewInstrumentation.webViewPageFinished(WebViewDialog.class, view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    @UiThread
    public void dismiss() {
        // The WebView is torn down before the dialog window closes.
        releaseWebView();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blive_dialog_webview);
        webView = (WebView) findViewById(R.id.webview);
        configureWebView();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        View container = findViewById(R.id.web_container);
        // Modes 0 and 1 share the bottom layout. Only mode 2 uses the right panel.
        if(mode == MODE_NORMAL || mode == MODE_LIGHT) {
            applyBottomLayout(container);
        } else if(mode == MODE_LIGHT_RIGHT) {
            applyRightLayout(container);
        }
        if(mode == MODE_LIGHT || mode == MODE_LIGHT_RIGHT) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            webView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
            // This runs in onCreate, before onStart's loadBuiltUrl, so the first load already
            // includes the suffix.
            url = appendParam(url);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each show, so every show triggers a fresh signed load.
        loadBuiltUrl();
    }

    @Override
    public void show() {
        super.show();
    }

    static class UrlBuilder {
        /**
         * Holds the six query parameters that the constructor fills, before signing.
         */
        private Map<String, String> params = new HashMap<>(16);

        public UrlBuilder(String token, String target) {
            params.put(StringDecoder.decode(new byte[]{}), token);
            params.put(StringDecoder.decode(new byte[]{}), target);
            params.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            params.put(StringDecoder.decode(new byte[]{}), AppInfo.getPlatform());
            params.put(StringDecoder.decode(new byte[]{}), AppInfo.getVersionName());
            params.put(StringDecoder.decode(new byte[]{}), String.valueOf(AppInfo.getVersionCode()));
        }

        /**
         * The signer's output is set as an already-encoded query, so Uri.Builder adds it without
         * encoding it again.
         */
        public Uri build() {
            return Uri.parse(StringDecoder.decode(new byte[]{})).buildUpon()
                    .path(StringDecoder.decode(new byte[]{}))
                    .encodedQuery(LibBili.signQuery(params).toString())
                    .build();
        }
    }

    class JsBridge {
        private JsBridge() {
        }

        @JavascriptInterface
        public void openScheme(String data) {
            String uri = null;
            try {
                // A JSON parse failure leaves uri null, and the empty check below then skips
                // routing.
                uri = JsonUtils.parseObject(data).getString("url");
            } catch (JSONException e) {
                //ignore
            }
            if (!TextUtils.isEmpty(uri)) {
                final String target = uri;
                // JavaScript-interface calls do not arrive on the main thread. Routing is
                // therefore posted to the main handler.
                MainHandler.post(0, new Runnable() {
                    @Override
                    public void run() {
                        // Routing is refused once the WebView is destroyed or if the page
                        // currently loaded fails the host check. String.valueOf turns a null URL
                        // into "null" rather than passing null to Uri.parse.
                        if (webView == null || !JsBridge2.isAllowedHost(Uri.parse(String.valueOf(webView.getUrl())))) {
                            return;
                        }
                        LiveRouter.openUri(getContext(), target);
                        // The dialog closes after the URI is opened, which also destroys the
                        // WebView.
                        WebViewDialog.this.dismiss();
                    }
                });
            }
        }
    }

}

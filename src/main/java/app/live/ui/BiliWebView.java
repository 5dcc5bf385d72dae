/*
 * Hosts web pages in a WebView configured with JavaScript on, zoom and file access off, and an
 * app-specific user agent suffix. setupSettings must run first, because it creates the
 * BiliWebViewClient that loadPage, markReloadPending, isPageReady, hasLoadError and
 * loadUrlWithJsBridge all dereference. It also registers a load listener that runs a script each
 * time a matching page finishes while a reload is pending. The client's page-finished and error
 * flags are read back through isPageReady and hasLoadError. Scroll changes are forwarded to an
 * optional listener; ToolbarFader is one such listener, fading a toolbar's background and showing
 * a title by vertical offset.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;

import tv.danmaku.android.log.BLog;

@Instrumented
public class BiliWebView extends BaseWebView implements WebViewHost{
    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * Attached in setupSettings and detached in onDetachedFromWindow; stays null if setupSettings
     * was never called.
     */
    private WebViewJsHelper shareDelegate;
    /**
     * Null until setupSettings runs, so calling the methods that use it before then throws a
     * NullPointerException.
     */
    private BiliWebViewClient webViewClient;
    /**
     * Set by markReloadPending and not cleared anywhere in this class, so once set, every later
     * matching page finish runs the reload script again.
     */
    private boolean reloadPending = false;
    private ArticleJsBridge jsBridge;
    private OnScrollChangedListener scrollListener;

    public BiliWebView(Context context) {
        this(context,null);
    }

    public BiliWebView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BiliWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs setupSettings first. Blocking URL override means shouldOverrideUrlLoading returns
     * false until the client sees a matching page finish and lifts the block.
     */
    public void loadPage(String query){
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly, built from the package name between
        // two fixed strings.
        if (Build.VERSION.SDK_INT < 19) {
            getSettings().setDatabasePath(StringDecoder.decode(new byte[]{}) + getContext().getPackageName() + StringDecoder.decode(new byte[]{}));
        }
        webViewClient.setBlockUrlOverride(true);
        loadUrl(query);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setupSettings() {
        // Gives the view a left and right edge equal to the screen width before any layout pass; a
        // failure is reported and setup continues.
        try {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            setLeft(0);
            setRight(screenWidth);
        }catch (Exception e){
            ErrorReporter.report(e);
        }

        WebSettings setting = getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 16) {
            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }
        // Below API 19 images start off; BiliWebViewClient.onPageFinished turns them back on after
        // the first page finishes.
        if (Build.VERSION.SDK_INT >= 19) {
            setting.setLoadsImagesAutomatically(true);
        } else {
            setting.setLoadsImagesAutomatically(false);
        }
        setting.setAllowFileAccess(false);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setDisplayZoomControls(false);
        setting.setNeedInitialFocus(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String ua = setting.getUserAgentString();
        // An empty user agent from the settings is replaced by the default one, so the app suffix
        // is never appended to an empty string.
        if (TextUtils.isEmpty(ua)) {
            ua = DefaultUserAgent.userAgent;
        }
        setting.setUserAgentString(ua + StringDecoder.decode(new byte[]{}) + AppInfo.getUaSuffix());
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
        webViewClient = new BiliWebViewClient();

        final String targetUrl = StringDecoder.decode(new byte[]{});
        // The preloader is used only when the URL can be preloaded and the device is on Wi-Fi;
        // otherwise the client is installed directly on this view.
        if (!UrlPreloader.canPreload(targetUrl) || !NetworkMonitor.getInstance().isWifi()) {
            BiliWebViewClient client = webViewClient;
            if (!(this instanceof WebView)) {
                setWebViewClient(client);
            } else {
                WebViewInstrumentation.setsetWebViewClient((WebView) this, client);
            }
        } else {
            UrlPreloader.preload(targetUrl, false, this, webViewClient);
        }

        setWebChromeClient(new WebChromeClient());
        removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        CookieManager.getInstance().setAcceptCookie(true);

        // The helper is attached to this view here and released again when the view leaves its
        // window.
        shareDelegate = new WebViewJsHelper();
        shareDelegate.attachBridge(this);

        // Goes through the overridden loadUrl, so a NullPointerException is reported rather than
        // thrown.
        loadUrl(StringDecoder.decode(new byte[]{}));

        // Only onLoadFinished acts; the other callbacks are left empty.
        BiliWebViewClient.LoadListener l = new BiliWebViewClient.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished() {
                if (reloadPending){
                    String js = StringDecoder.decode(new byte[]{});
                    // The check is strictly greater than 19, so API 19 itself skips
                    // evaluateJavascript and goes straight to loadUrl.
                    if (Build.VERSION.SDK_INT > 19){
                        try {
                            evaluateJavascript(js,null);
                            return;
                        }catch (Exception e){
                            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),e);
                        }
                    }
                    // fall back to loadUrl when evaluateJavascript is unavailable or failed
                    try {
                        loadUrl(js);
                    }catch (NullPointerException e){
                        BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),e);
                    }
                }
            }

            @Override
            public void onLoadError() {

            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                // Returning false means shouldOverrideUrlLoading in the client also returns false
                // while this listener is installed, so the WebView follows every navigation
                // itself.
                return false;
            }
        };
        // This only takes effect because webViewClient was assigned above; setLoadListener does
        // nothing while the client is null.
        setLoadListener(l);

    }

    /**
     * The next matching page finish runs the reload script. Override is blocked again until that
     * page finishes.
     */
    public void markReloadPending(String url) {
        reloadPending = true;
        webViewClient.setBlockUrlOverride(true);
    }

    public String passThrough(String url){return url;}

    /**
     * True only after a matching page has finished, and false again from the next page start.
     */
    public boolean isPageReady() {
        return webViewClient.isPageFinished();
    }

    @SuppressLint("AddJavascriptInterface")
    public void loadUrlWithJsBridge(String url) {
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < 19) {
            getSettings().setDatabasePath(StringDecoder.decode(new byte[]{}) + getContext().getPackageName() + StringDecoder.decode(new byte[]{}));
        }
        if (jsBridge == null){
            jsBridge = new ArticleJsBridge();
        }
        removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        addJavascriptInterface(jsBridge,StringDecoder.decode(new byte[]{}));

        webViewClient.setBlockUrlOverride(true);
        loadUrl(url);
    }

    /**
     * Set by an error on a matching URL and cleared when the next page starts.
     */
    public boolean hasLoadError(){
        return webViewClient.hasLoadErrorFlag();
    }

    public boolean isReloadPending(){
        return reloadPending;
    }

    public ArticleJsBridge getJsBridge() {
        return jsBridge;
    }

    public WebViewJsHelper getShareContentDelegate() {
        return shareDelegate;
    }

    /**
     * A NullPointerException from the base load is reported and swallowed, so the caller gets no
     * signal that the load did not start.
     */
    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (shareDelegate != null) {
            shareDelegate.detachBridge(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrollChanged2(this,l,t,oldl,oldt);
    }

    /**
     * Forwards to the client without storing the listener, so a listener set before setupSettings
     * is lost.
     */
    public void setLoadListener(BiliWebViewClient.LoadListener l){
        if (webViewClient != null) webViewClient.setLoadListener(l);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l){
        this.scrollListener = l;
    }

    /**
     * Exceptions from the base call are reported and swallowed instead of propagating to the
     * caller.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Collects the anchor view for a ToolbarFader. The anchor must be non-null, and it must
     * contain a view with the toolbar id for the fader's updates to work.
     */
    public static class Builder {
        private View anchorView = null;
        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public BiliWebView.ToolbarFader build() {
            return new BiliWebView.ToolbarFader(this);
        }
    }

    /**
     * Receives horizontal and vertical offsets, new then old, each time the page scrolls.
     */
    public interface OnScrollChangedListener{
        void onScrollChanged2(WebView webView, int l, int t, int oldl, int oldt);
    }

    public static class ToolbarFader implements BiliWebView.OnScrollChangedListener{
        private final View anchorView;
        private final Toolbar toolbar;

        /**
         * These flags record which icon tint and title state were last applied, so tinting and
         * title changes happen only when the state changes.
         */
        boolean scrolledPastHalf = false;
        boolean toolbarVisible = true;
        boolean titleShown = false;
        boolean useAlphaScroll = false;
        /**
         * Keeps the first nonzero value passed to setInitialOffset; later calls are ignored.
         */
        private int initialOffset = 0;
        /**
         * Vertical offset at which the background becomes fully opaque; set it before scrolling
         * starts. With a range of 0, offset 0 divides 0f by 0, and the resulting NaN casts to an
         * alpha of 0.
         */
        private int scrollRange = 0;
        private String title;
        private int currentOffset;
        @IntRange(from = 0, to = 255)
        private int alpha;

        public ToolbarFader(Builder builder) {
            anchorView = builder.anchorView;
            toolbar = (Toolbar) anchorView.findViewById(R.id.toolbar);
        }

        /**
         * Applies the theme colour over the navigation and overflow icons with SRC_ATOP; a null
         * toolbar or a missing icon is skipped.
         */
        private void tintIcons(Toolbar toolbar, @ColorRes int colorRes) {
            if (toolbar != null) {
                Drawable navigationIcon = toolbar.getNavigationIcon();
                Drawable overflowIcon = toolbar.getOverflowIcon();
                if (navigationIcon != null) {
                    navigationIcon.setColorFilter(ThemeColors.getThemeColor(toolbar.getContext(), colorRes), PorterDuff.Mode.SRC_ATOP);
                }
                if (overflowIcon != null) {
                    overflowIcon.setColorFilter(ThemeColors.getThemeColor(toolbar.getContext(), colorRes), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        /**
         * Offsets outside 0..scrollRange show the title, make the background opaque and apply the
         * second tint. Offsets inside clear the title, scale alpha linearly and pick a tint by the
         * half-way point. For example, with range 400 and offset 100, alpha is 255 times 0.25,
         * which truncates to 63, and 100 is at most 200, so the first tint applies.
         */
        private void updateTitleAndTint(int v) {
            currentOffset = v;
            if (v > scrollRange || v < 0) {
                // The title and full opacity are applied only when first entering this state, not
                // on every scroll event.
                if (!titleShown) {
                    toolbar.setTitle(title);
                    if (toolbar.getBackground() != null) {
                        alpha = 255;
                        toolbar.getBackground().setAlpha(alpha);
                    }
                }
                if (!scrolledPastHalf) {
                    tintIcons(toolbar, 2131100692);
                }
                scrolledPastHalf = true;
                toolbarVisible = false;
                titleShown = true;
            } else {
                if (titleShown) {
                    toolbar.setTitle(null);
                }
                titleShown = false;
                if (toolbar.getBackground() != null) {
                    alpha = (int) (255.0F * (1.0F * v / scrollRange));
                    toolbar.getBackground().setAlpha(alpha);
                }
                if (v <= scrollRange / 2) {
                    if (!toolbarVisible) {
                        tintIcons(toolbar, 2131100859);
                    }
                    toolbarVisible = true;
                    scrolledPastHalf = false;
                } else {
                    if (!scrolledPastHalf) {
                        tintIcons(toolbar, 2131100692);
                    }
                    scrolledPastHalf = true;
                    toolbarVisible = false;
                }

            }
        }

        /**
         * Uses the same title and alpha rules as updateTitleAndTint, but leaves the icon tint
         * unchanged.
         */
        private void updateTitleAlpha(int v) {
            currentOffset = v;
            if (v > scrollRange || v < 0) {
                if (!titleShown) {
                    toolbar.setTitle(title);
                    if (toolbar.getBackground() != null) {
                        alpha = 255;
                        toolbar.getBackground().setAlpha(alpha);
                    }
                }
                titleShown = true;
            } else {
                if (titleShown) {
                    toolbar.setTitle(null);
                }
                titleShown = false;
                // Without a background, alpha keeps its last value, so getAlpha can fall out of
                // step with the scroll.
                if (toolbar.getBackground() != null) {
                    alpha = (int) (255.0F * (1.0F * v / scrollRange));
                    toolbar.getBackground().setAlpha(alpha);
                }
            }
        }

        public int getCurrentOffset() {
            return currentOffset;
        }

        public void setInitialOffset(int initialOffset){
            if (this.initialOffset == 0){
                this.initialOffset = initialOffset;
            }
        }

        @Override
        public void onScrollChanged2(WebView webView, int l, int t, int oldl, int oldt) {
            if (useAlphaScroll) {
                updateTitleAndTint(t);
            } else {
                updateTitleAlpha(t);
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUseAlphaScroll(boolean b) {
            this.useAlphaScroll = b;
        }

        @IntRange(from = 0, to = 255)
        public int getAlpha() {
            return alpha;
        }

        public void setScrollRange(int scrollRange) {
            this.scrollRange = scrollRange;
        }
    }
}

/*
 * Injects JavaScript into a WebView and exposes a Java object to page scripts, so that selection
 * and share events from the page reach a listener. injectScript evaluates a static cached script,
 * or first loads it: an asset file is read on a background task, prefixed, cached and then
 * evaluated on the UI thread. attachBridge registers a fresh SelectionJsBridge,
 * setSelectionListener only takes effect after that, and detachBridge unregisters it and drops the
 * listener.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import tv.danmaku.android.log.BLog;

/**
 * WebViewJsHelper — manages WebView-to-JS bridge.
 *
 * Provides JavaScript interface for HTML selection callbacks
 * and handles script injection.
 */
public class WebViewJsHelper {

    private static final String encodedStringA = StringDecoder.decode(new byte[]{});

    private static final String encodedStringB = StringDecoder.decode(new byte[]{});

    private static final String encodedStringC = StringDecoder.decode(new byte[]{});

    private static final String encodedStringD = StringDecoder.decode(new byte[]{});

    private static final String encodedStringE = StringDecoder.decode(new byte[]{});

    /**
     * Shared across all instances and WebViews, and unset until a load succeeds, so each
     * injectScript call made before then starts its own asset load.
     */
    private static String cachedScript;
    private SelectionJsBridge jsBridge;

    public static void injectScript(@NonNull final WebView webView) {
        if (!TextUtils.isEmpty(cachedScript)) {
            evaluateScript(webView, cachedScript);
        } else {
            loadScriptAsync(webView.getContext().getApplicationContext(), new ScriptLoadCallback() {
                @Override
                public void onScriptLoaded(String script) {
                    cachedScript = script;
                    evaluateScript(webView, cachedScript);
                }
            });
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public void attachBridge(@NonNull WebView webView) {
        // Removing before adding leaves one registered bridge, but a listener set on the previous
        // bridge is not carried over, so setSelectionListener must be called again after each
        // attachBridge.
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        jsBridge = new SelectionJsBridge();
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[]{}));
    }

    /**
     * Ignored before attachBridge and after detachBridge, because jsBridge is null then.
     */
    public void setSelectionListener(SelectionListener listener) {
        if (jsBridge != null) {
            jsBridge.setListener(listener);
        }
    }

    public void detachBridge(@NonNull WebView webView) {
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        // Clearing the listener also silences callbacks already posted to the main thread, since
        // each posted Runnable reads the listener only when it runs.
        if (jsBridge != null) {
            jsBridge.clearListener();
            jsBridge = null;
        }
    }

    public void runStartupScript(@NonNull WebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}));
    }

    public void runTeardownScript(@NonNull WebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}));
    }

    private static void loadScriptAsync(final Context context, final ScriptLoadCallback callback) {
        // The asset is read off the UI thread, and the continuation runs on the UI thread
        // executor, because WebView methods must be called there.
        Task.callInBackground(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String content = readAssetText(context, StringDecoder.decode(new byte[]{}));
                        return StringDecoder.decode(new byte[]{}) + content;
                    }
                }
        ).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // A task that did not complete or gave an empty result skips the callback, so
                // cachedScript stays unset and the next injectScript tries the load again.
                if (task.isCompleted() && !TextUtils.isEmpty(task.getResult()) && callback != null) {
                    callback.onScriptLoaded(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads the whole asset with one read into a buffer sized by available(): for 1200 available
     * bytes it allocates 1200 and decodes the bytes read as UTF-8. It returns null when nothing is
     * available, nothing is read, or an exception is reported.
     */
    private static String readAssetText(Context context, String filename) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filename);
            int bytesAvailable = is.available();
            if (bytesAvailable > 0) {
                byte[] buffer = new byte[bytesAvailable];
                int bytesRead = is.read(buffer);
                if (bytesRead > 0) {
                    return new String(buffer, 0, bytesRead, Charset.forName("UTF-8"));
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return null;
    }

    public static void evaluateScript(@NonNull WebView webView, String script) {
        // Only API levels above 19 take this path, and it passes no result callback. If
        // evaluateJavascript throws, the warning is logged and execution falls through to loadUrl.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                webView.evaluateJavascript(script, null);
                return;
            } catch (Exception e) {
                BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            }
        }
        // Older platforms, or evaluateJavascript failed: fall back to loadUrl
        try {
            // Only NullPointerException is caught here; any other exception from loadUrl
            // propagates to the caller.
            webView.loadUrl(script);
        } catch (NullPointerException e) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
        }
    }

    public interface ScriptLoadCallback {
        void onScriptLoaded(String script);
    }

    public static class SelectionJsBridge {
        private SelectionListener listener;

        public void clearListener() {
            listener = null;
        }

        public void setListener(SelectionListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void getSharePageContent(final String content) {
            // The content is captured as a final value and delivered later; if the listener was
            // cleared in the meantime, the event is dropped.
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSharePageContent(content);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onDeSelectHtml() {
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onHtmlDeselected();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onSelectHtml(final String html) {
            MainHandler.post(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onHtmlSelected(html);
                    }
                }
            });
        }
    }

    /**
     * Each method is called from a Runnable posted by one bridge method, and only while a listener
     * is set.
     */
    public interface SelectionListener {
        void onSharePageContent(String content);

        void onHtmlDeselected();

        void onHtmlSelected(String html);
    }
}

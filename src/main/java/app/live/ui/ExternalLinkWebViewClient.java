/*
 * Intercepts WebView navigation: shouldOverrideUrlLoading sends URLs that match either of two
 * prefixes to an external activity and passes all others to the subclass's handleUrl, while
 * onReceivedSslError replaces the page with a generated warning. The sslErrorShown flag links the
 * two, since it is set when the warning is loaded and makes a later click on the warning's
 * continue link launch the URL externally.
 */
package app.live.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;

import tv.danmaku.android.log.BLog;

/**
 * Hands some links over to external activities and shows an HTML warning page
 * when the page fails its SSL check.
 */
@Instrumented
public abstract class ExternalLinkWebViewClient extends WebViewClient {

    private static final String viewAction = StringDecoder.decode(new byte[]{});
    private static final String browsableCategory = StringDecoder.decode(new byte[]{});
    private static final String httpPrefix = StringDecoder.decode(new byte[]{});
    private static final String httpsPrefix = StringDecoder.decode(new byte[]{});

    /**
     * Set only after a warning page is built and cleared only once its continue link is followed,
     * so that link's prefix is intercepted only while a warning is pending.
     */
    private boolean sslErrorShown = false;

    /**
     * Returns true only if startActivity did not throw. Any exception is swallowed and yields
     * false, which shouldOverrideUrlLoading passes on so the WebView loads the URL itself.
     */
    private boolean launchBrowsableIntent(Context context, Uri uri) {
        boolean handled = false;
        try {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}), uri);
            intent.addCategory(StringDecoder.decode(new byte[]{}));
            context.startActivity(intent);

            handled = true;
        } catch (Exception ignore) {
        }

        return handled;
    }

    /**
     * Same contract as launchBrowsableIntent, but it parses the raw string itself and adds no
     * category to the intent.
     */
    private boolean launchUriString(Context context, String uriString) {
        boolean handled = false;
        try {
           context.startActivity(new Intent(StringDecoder.decode(new byte[]{}),
                   Uri.parse(uriString)));
            handled = true;
        } catch (Exception ignore) {
        }

        return handled;
    }

    /**
     * Fallback for URLs that match neither prefix; its result becomes the return value of
     * shouldOverrideUrlLoading.
     */
    protected abstract boolean handleUrl(WebView view, String url);

    /**
     * Maps null to an empty string and escapes markup characters, so the host and URL can be
     * placed inside the generated page.
     */
    private static String escapeHtml(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewInstrumentation.webViewPageFinished(ExternalLinkWebViewClient.class, view);
    }

    @CallSuper
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Context ctx = view.getContext();
        // The default WebViewClient behaviour cancels the pending load before the warning page is
        // built.
        super.onReceivedSslError(view, handler, error);

        BLog.v(StringDecoder.decode(new byte[]{}), error.toString());
        String strUrl = error.getUrl();
        Uri uri = Uri.parse(strUrl);

        // When IndexUtils.findIndex on the last path segment returns anything but -1, no warning
        // is shown and the flag stays unchanged.
        if(IndexUtils.findIndex(uri.getLastPathSegment()) != -1) {
            return;
        }

        // Set before the page loads, so that a click on its continue link reaches the first branch
        // of shouldOverrideUrlLoading.
        sslErrorShown = true;

        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[]{}));
        builder.append(StringDecoder.decode(new byte[]{}));
        builder.append(StringDecoder.decode(new byte[]{}));

        String sslErrorString = ctx.getString(R.string.browser_link_msg_and_check);
        builder.append("").append(sslErrorString).append(StringDecoder.decode(new byte[]{}));

        // The host is escaped before it is formatted into the localized notice string.
        builder.append("").append(ctx.getString(R.string.browser_link_notice, escapeHtml(uri.getHost()))).append("");
        builder.append(StringDecoder.decode(new byte[]{}));
        // Adds a localized reason for each known primary error. The default branch appends only a
        // fixed fragment with no resource string.
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                builder.append(StringDecoder.decode(new byte[]{}))
                        .append(ctx.getString(R.string.browser_link_msg_SSL_UNTRUSTED));
                break;
            case SslError.SSL_DATE_INVALID:
                builder.append(StringDecoder.decode(new byte[]{}))
                        .append(ctx.getString(R.string.browser_link_msg_SSL_DATE_INVALID));
                break;
            case SslError.SSL_EXPIRED:
                builder.append(StringDecoder.decode(new byte[]{}))
                        .append(ctx.getString(R.string.browser_link_msg_SSL_EXPIRED));
                break;
            case SslError.SSL_IDMISMATCH:
                builder.append(StringDecoder.decode(new byte[]{}));
                builder.append(ctx.getString(R.string.browser_link_msg_SSL_IDMISMATCH));
                break;
            case SslError.SSL_NOTYETVALID:
                builder.append(StringDecoder.decode(new byte[]{}))
                        .append(ctx.getString(R.string.browser_link_msg_SSL_NOTYETVALID));
                break;
            default:
                builder.append(StringDecoder.decode(new byte[]{}));
                break;
        }
        builder.append(StringDecoder.decode(new byte[]{}));
        builder.append(ctx.getString(R.string.browser_link_ssl_risks_hint));

        // The full escaped URL is used as the link target, while the visible text is the URL cut
        // by StringUtils3.truncate with a limit of 50, then escaped.
        builder.append(StringDecoder.decode(new byte[]{}))
                .append(StringDecoder.decode(new byte[]{}))
                .append(escapeHtml(strUrl)).append("\">").append(escapeHtml(StringUtils3.truncate(strUrl, 50)))
                .append(StringDecoder.decode(new byte[]{}));

        // ssl alert button
        builder.append(StringDecoder.decode(new byte[]{}));
        builder.append(ctx.getString(R.string.browser_link_continue_anyhow));
        builder.append(StringDecoder.decode(new byte[]{}));

        builder.append(StringDecoder.decode(new byte[]{}));

        // The base URL and history URL are null, so the warning replaces the content in this same
        // view.
        view.loadDataWithBaseURL(null, builder.toString(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), null);
    }

    @CallSuper
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context ctx = view.getContext();
        // click on alert's continue anyhow button.
        if(sslErrorShown && url.startsWith(StringDecoder.decode(new byte[]{}))) {
            try {
                ctx.startActivity(new Intent(StringDecoder.decode(new byte[]{}),
                        Uri.parse(StringUtils3.stripPrefix(url, StringDecoder.decode(new byte[]{})))));
            } catch (ActivityNotFoundException e) {
                BLog.w(StringDecoder.decode(new byte[]{}), e);
            }

            // The flag is cleared and true is returned even when launching failed, so the WebView
            // never loads this URL itself.
            sslErrorShown = false;
            return true;
        }

        Uri uri = Uri.parse(url);
        // The prefixes are checked in order and the first match wins. A failed launch returns
        // false, and the WebView then loads the URL as usual.
        if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
            return launchBrowsableIntent(ctx, uri);
        } else if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
            return launchUriString(ctx, url);
        } else {
            return handleUrl(view, url);
        }
    }
}

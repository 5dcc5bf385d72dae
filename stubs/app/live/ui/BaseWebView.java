package app.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the shared web library's base web view: a plain {@link WebView} that may carry the
 * performance monitor's {@link WebInterceptor}. The monitor is not part of this program, so none
 * is installed.
 */
public class BaseWebView extends WebView {
    private WebInterceptor interceptor;

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebInterceptor getInterceptor() {
        return interceptor;
    }
}

/*
 * A WebView whose constructors each run the matching superclass constructor and then
 * checkDependency, so no instance can be built unless that check passes.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CheckedWebView extends WebView {

    public CheckedWebView(Context context) {
        super(context);
        checkDependency();
    }

    public CheckedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkDependency();
    }

    public CheckedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkDependency();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        checkDependency();
    }

    public CheckedWebView(Context context, AttributeSet attrs,
                          int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        checkDependency();
    }

    /**
     * Throws IllegalStateException unless StringUtils3.indexOf finds a colon in
     * DebugConfig.getValue(). Because every constructor calls it, a subclass override runs before
     * that subclass's own fields are initialized.
     */
    protected void checkDependency() {
        if(StringUtils3.indexOf((CharSequence) DebugConfig.getValue(),
                ':') < 0) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }
    }
}

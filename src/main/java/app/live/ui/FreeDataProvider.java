/*
 * Adapts FreeDataHelper2 to FreeDataConfig: rewriting yields an empty string on failure, and
 * availability needs network type 2 plus an active free-data state.
 */
package app.live.ui;

import android.content.Context;

public class FreeDataProvider implements FreeDataConfig {
    @Override
    public String rewriteUrl(Context context, String url) {
        return FreeDataHelper2.getFreeDataUrl(context, url);
    }

    @Override
    public boolean isEnabled() {
        return FreeDataHelper2.isEnabled();
    }

    @Override
    public boolean isAvailable(Context context) {
        return FreeDataHelper2.isFreeDataActiveOnMobile(context);
    }
}

/*
 * Builds a Router3 request from the given context, puts pageType as an int under ANALYTICS_KEY,
 * then calls go with a constant decoded target.
 */
package app.live.ui;

import android.content.Context;

/**
 * 通过路由打开页面
 */
public class AnalyticsTracker {
    
    public static final String ANALYTICS_KEY = StringDecoder.decode(new byte[]{});

    public static void trackPageView(Context context, int pageType) {
        Router3 router = Router3.getInstance();
        router.with(context)
              .putInt(ANALYTICS_KEY, pageType)
              .go(StringDecoder.decode(new byte[]{}));
    }
}

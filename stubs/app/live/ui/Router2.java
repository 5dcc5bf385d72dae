package app.live.ui;

import android.content.Context;

/**
 * Router stand-in under a second name: init takes the account/device provider the router
 * stamps requests with; open(scheme, target, extra) opens the target through {@link Router3}.
 */
public final class Router2 {
    public interface Provider {
        long getMid(Context context);

        String getDeviceId();
    }

    private static volatile Provider provider;

    private Router2() {
    }

    public static void init(Context context, Provider routeProvider) {
        provider = routeProvider;
    }

    public static void open(String scheme, String target, String extra) {
        Router3.getInstance().open(target);
    }
}

/*
 * Turns a bundle of route arguments into one of two navigations: an immediate open, or a delayed
 * open that carries a type and a remaining time. dispatchRoute reads both values and picks the
 * path. openLive and openDelayed can also be called directly.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

public class LiveRouteDispatcher {
    public static final String lookupKeyA = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyB = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyC = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyD = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyE = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyF = StringDecoder.decode(new byte[]{});

    public static void openLive(Context context) {
        AlarmScheduler.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openDelayed(Context context, int type, long delayMills) {
        AlarmScheduler.getInstance().with(context)
                .withInt(StringDecoder.decode(new byte[]{}),
                        type).withLong(StringDecoder.decode(new byte[]{}), delayMills)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * A null bundle does nothing. A missing type reads as 0 and opens at once. Types 1 and 2
     * forward the remaining time, which is 0 if absent, and any other type is ignored. For
     * example, type 2 with 5000 left calls openDelayed(context, 2, 5000).
     */
    public static void dispatchRoute(Context context, Bundle b) {
        if (b != null) {
            int type = b.getInt(StringDecoder.decode(new byte[]{}), 0);
            long timeLeft = b.getLong(StringDecoder.decode(new byte[]{}), 0L);
            if (type == 0) {
                openLive(context);
            } else if (type == 1) {
                openDelayed(context, 1, timeLeft);
            } else if (type == 2) {
                openDelayed(context, 2, timeLeft);
            }
        }

    }
}

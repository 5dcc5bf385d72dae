/*
 * Hands a share to a per-platform route through AlarmScheduler and turns the reply into a
 * ShareCallbacks.Listener call. share first builds a key from a decoded action name plus the
 * current time. It registers a reply handler under that key, writes the key into the outgoing
 * bundle, then dispatches the bundle to the route platformRoutes holds for the platform id. The
 * handler reads a status int from the reply extras, calls the listener and then cancels its own
 * key. isSupported accepts only ids that ShareUtils treats as system ids.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.android.log.BLog;

@Deprecated
public class LegacyRouterShareHandler implements ShareHandler {
    private static final String KEY_A = StringDecoder.decode(new byte[]{});
    private static final String KEY_B = StringDecoder.decode(new byte[]{});

    /**
     * Maps a platform id to a route. It is filled once in the static block and only read after
     * that.
     */
    private static final Map<String, String> platformRoutes = new HashMap<>();
    private static final String KEY_D = StringDecoder.decode(new byte[]{});
    private static final String KEY_E = StringDecoder.decode(new byte[]{});

    static {
        platformRoutes.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        platformRoutes.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    private Context context;

    public LegacyRouterShareHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null for an id with no entry, and share passes that value straight to action().
     */
    private String resolveRoute(String platformId) {
        return platformRoutes.get(platformId);
    }

    // Appends the current time so each share request gets its own callback key.
    private static String timestampedKey(String action) {
        return action + System.currentTimeMillis();
    }

    @Override
    public void share(String platformId, Bundle shareData, final ShareCallbacks.Listener callback) {
        final String action = timestampedKey(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), action);
        // The handler is registered before the dispatch at the end of share, so it is in place by
        // the time the route starts.
        AlarmScheduler.getInstance().schedule(action, new ActionHandler() {
            @Override
            public Void handle(ActionRequest request) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                Bundle bundle = request.extras;
                if (bundle != null) {
                    // A missing status reads as 0 and so falls into the cancelled branch: 1 means
                    // success, 2 means failure, and any other value means cancel.
                    int shareStatus = bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
                    if (shareStatus == 1) {
                        if (callback != null) callback.onShareSucceeded(platformId);
                    } else if (shareStatus == 2) {
                        if (callback != null) callback.onShareFailed(platformId);
                    } else {
                        if (callback != null) callback.onShareCancelled(platformId);
                    }
                }
                // This runs whether or not extras were present, so a reply without extras fires no
                // callback but still removes the handler.
                AlarmScheduler.getInstance().cancel(action);
                return null;
            }
        });

        // This writes into the caller's own bundle, so the caller also sees the key after share
        // returns.
        shareData.putString(StringDecoder.decode(new byte[]{}), action);
        String route = resolveRoute(platformId);
        AlarmScheduler.getInstance().from(context).withBundle(shareData).action(route);
    }

    @Override
    public boolean isSupported(String platformId) {
        return ShareUtils.isSystemId(platformId);
    }
}

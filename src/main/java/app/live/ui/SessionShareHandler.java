/*
 * Shares to the platforms that ShareUtils.isPlatform accepts, and tracks the share with a
 * ShareHistoryReporter when the data carries a nested bundle. share reads two flags and sets up
 * the reporter. It then registers a reply handler under a fixed key, adds the platform id and a
 * second value to the bundle and dispatches it. The reply handler maps the status to a listener
 * call and, when the completion flag is set, reports the outcome through endSession. The reporter
 * sits in an instance field, so each share call replaces whatever the previous call left there.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

import tv.danmaku.android.log.BLog;

@Deprecated
public class SessionShareHandler implements ShareHandler {
    private static final String KEY_A = StringDecoder.decode(new byte[]{});
    private static final String KEY_B = StringDecoder.decode(new byte[]{});
    private static final String KEY_C = StringDecoder.decode(new byte[]{});

    private Context context;
    /**
     * Set by share and cleared by endSession. It stays null when the data had no nested bundle.
     */
    private ShareHistoryReporter session;

    public SessionShareHandler(Context context) {
        this.context = context;
    }

    private Bundle getNestedBundle(Bundle shareData) {
        return shareData.getBundle(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Reports at most once per reporter: the field is nulled right after reporting, so a later
     * call does nothing.
     */
    private void endSession(boolean success) {
        if (session != null) {
            session.reportShare(success);
            session = null;
        }
    }

    @Override
    public void share(final String platformId, Bundle shareData, final ShareCallbacks.Listener callback) {
        Bundle bundle = getNestedBundle(shareData);
        // Both flags default to true when their keys are absent from shareData.
        final boolean complete = shareData.getBoolean(StringDecoder.decode(new byte[]{}), true);
        boolean pre = shareData.getBoolean(StringDecoder.decode(new byte[]{}), true);
        if (bundle != null) {
            session = new ShareHistoryReporter(platformId, bundle);
            // With pre set, history is recorded now, before dispatch. The outcome is still
            // reported later, but only if complete is set.
            if (pre) {
                session.recordHistory();
            }
        } else {
            session = null;
        }

        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        AlarmScheduler.getInstance().schedule(StringDecoder.decode(new byte[]{}), new ActionHandler() {
            @Override
            public Bundle handle(ActionRequest request) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                Bundle bundle = request.extras;
                if (bundle != null) {
                    int shareStatus = bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
                    if (shareStatus == 1) {
                        if (callback != null) callback.onShareSucceeded(platformId);
                        if (complete) endSession(true);
                    } else if (shareStatus == 2) {
                        if (callback != null) callback.onShareFailed(platformId);
                        if (complete) endSession(false);
                    } else {
                        if (callback != null) callback.onShareCancelled(platformId);
                    }
                }
                // The key is the same fixed value on every call. The handler is removed after any
                // reply, with or without extras.
                AlarmScheduler.getInstance().cancel(StringDecoder.decode(new byte[]{}));
                return null;
            }
        });

        shareData.putString(StringDecoder.decode(new byte[]{}), platformId);
        shareData.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        AlarmScheduler.getInstance().from(context).withBundle(shareData).action(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public boolean isSupported(String platformId) {
        return ShareUtils.isPlatform(platformId);
    }
}

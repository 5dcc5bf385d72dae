/*
 * Watches each activity as it is created and, when its launching intent carries a data URI, hands
 * that URI to a task. The task checks the link for a marker substring and a token parameter,
 * decodes the token, parses the combined link, and sends a "show" analytics event with the parsed
 * fields. Register and unregister share one static callback object.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.util.concurrent.Callable;

import tv.danmaku.android.log.BLog;

public final class DeepLinkHandler2 {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * One shared instance, because unregisterActivityLifecycleCallbacks removes only the exact
     * object that was registered.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();

    public static void registerCallbacks(Application app) {
        // Removing first keeps registration single: calling init twice still leaves one listener,
        // so each created activity is handled once.
        unregisterCallbacks(app);
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void init(Context context) {
        // Any context works, since its application context is the one registered on.
        registerCallbacks((Application) context.getApplicationContext());
    }

    private static void handleIntentData(Activity activity) {
        Intent intent = activity.getIntent();
        Uri data = intent.getData();
        // An activity started without a data URI is only logged and skipped.
        if (data == null) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }
        // The URI is wrapped in a task instead of being parsed inside onActivityCreated.
        Task.execute(new HandleIntentTask(data));
    }

    public static void unregisterCallbacks(Application app) {
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static void handleDeepLink(Uri uri) {
        String uriString = uri.toString();

        // Links without the marker substring end here, before any parsing or logging.
        if (!uriString.contains(StringDecoder.decode(new byte[]{}))) {
            return;
        }
        Uri parsedUri = Uri.parse(uriString);
        String token = parsedUri.getQueryParameter(StringDecoder.decode(new byte[]{}));
        // A missing or empty token parameter returns with nothing logged or reported.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The parameter carries further query arguments encoded in Base64; they are appended to the link before parsing.
        String decoded = new String(Base64.decode(token.getBytes(), 0));
        // Base64 flag 0 is DEFAULT, and the bytes become a String in the platform charset.
        // Example: link "…?t=X" whose X decodes to "k=v" is parsed as "…?t=X&k=v".
        ShareUtils.ShareLink shareLink = ShareUtils.parseShareLink(uriString + "&" + decoded);
        // A null result means the combined link did not parse as a share link; no log line or
        // event follows.
        if (shareLink == null) {
            return;
        }

        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + uriString);

        Analytics4 analytics = Analytics4.getInstance();
        String eventCategory = StringDecoder.decode(new byte[]{});
        // Event order: a fixed label, "show", then source id, token, device id and nonce from the
        // parsed link.
        String[] elements = new String[] {
                StringDecoder.decode(new byte[]{}),
                "show",
                shareLink.sourceId,
                shareLink.token,
                shareLink.deviceId,
                shareLink.nonce,
        };
        analytics.sendEvent(false, eventCategory, elements);
    }

    /** Looks at the link each activity is opened with. */
    static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Only creation is handled. A resumed activity is not reported again, but one recreated
         * with the same intent reaches this again and is reported again.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            handleIntentData(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Reads the opening link off the main thread. */
    static final class HandleIntentTask implements Callable<Void> {
        private final Uri uri;

        HandleIntentTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Void call() {
            handleDeepLink(uri);
            return null;
        }
    }
}

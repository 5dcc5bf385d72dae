/*
 * Static helpers that open pages or request results through Router3 with fixed route strings.
 * URI-based calls pack the URI string and a 0 or 1 single-top flag into a Bundle. fetchJson runs a
 * router request as a background task and passes a non-null JSONObject to the listener.
 * openIfMatches routes only for one exact URI.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

final class ShareLauncher {
    /**
     * Public constants computed once when the class loads.
     */
    public static final String encodedStringA = StringDecoder.decode(new byte[]{});
    public static final String encodedStringB = StringDecoder.decode(new byte[]{});
    public static final String encodedStringC = StringDecoder.decode(new byte[]{});
    public static final String encodedStringD = StringDecoder.decode(new byte[]{});
    public static final String encodedStringE = StringDecoder.decode(new byte[]{});
    public static final String encodedStringF = StringDecoder.decode(new byte[]{});
    public static final String encodedStringG = StringDecoder.decode(new byte[]{});
    public static final String encodedStringH = StringDecoder.decode(new byte[]{});
    public static final String encodedStringI = StringDecoder.decode(new byte[]{});
    public static final String encodedStringJ = StringDecoder.decode(new byte[]{});
    public static final String encodedStringK = StringDecoder.decode(new byte[]{});
    public static final String encodedStringL = StringDecoder.decode(new byte[]{});
    public static final String encodedStringM = StringDecoder.decode(new byte[]{});
    public static final String encodedStringN = StringDecoder.decode(new byte[]{});
    public static final String encodedStringO = StringDecoder.decode(new byte[]{});

    public static void launchPage(Activity activity, int requestCode) {
        Router3.getInstance().from(activity).withRequestCode(requestCode).open(StringDecoder.decode(new byte[]{}));
    }

    public static void openUri(@NonNull Context context, @NonNull Uri uri) {
        // Defaults to single-top mode.
        openUriWithMode(context, uri, true);
    }

    public static void openUriWithMode(@NonNull Context context, @NonNull Uri uri, boolean singleTop) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri.toString());
        // Stored as an int, 1 for single-top and 0 otherwise, not as a boolean.
        bundle.putInt(StringDecoder.decode(new byte[]{}), singleTop ? 1 : 0);
        Router3.getInstance().from(context).withExtras(bundle).open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The router request runs in Task.callInBackground. The continuation runs on Task.EXECUTOR and
     * calls the listener only when getResult returns non-null, so a null result reaches no
     * callback.
     */
    @WorkerThread
    public static void fetchJson(final Context context, final BundleCallback.Listener<JSONObject> successListener, final int type, final boolean singleTop) {
        Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The cast requires this route to answer with a JSONObject; type goes in as a
                // named argument and singleTop as a flag.
                return (JSONObject) Router3.getInstance().from(context).with("type", type).withFlag(StringDecoder.decode(new byte[]{}), singleTop).request(StringDecoder.decode(new byte[]{}));
            }
        }).continueWith(new Continuation<JSONObject, Void>() {
            @Override
            public Void then(Task<JSONObject> task) throws Exception {
                JSONObject result = task.getResult();
                if (result != null) {
                    successListener.onResult(result);
                }
                return null;
            }
        }, Task.EXECUTOR);
    }

    public static boolean openIfMatches(Activity activity, String uri) {
        // Returns false without routing unless uri equals one fixed string exactly; the match is
        // case-sensitive, and a null uri gives false.
        if (!StringDecoder.decode(new byte[]{}).equals(uri)) {
            return false;
        }
        Router3.getInstance().from(activity).open(StringDecoder.decode(new byte[]{}));
        return true;
    }

    /**
     * Builds the same extras as openUriWithMode but asks the router for an Intent instead of
     * opening it, leaving the start to the caller.
     */
    public static Intent buildUriIntent(@NonNull Context context, @NonNull Uri uri, boolean singleTop) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri.toString());
        bundle.putInt(StringDecoder.decode(new byte[]{}), singleTop ? 1 : 0);
        return (Intent) Router3.getInstance().from(context).withExtras(bundle).request(StringDecoder.decode(new byte[]{}));
    }
}

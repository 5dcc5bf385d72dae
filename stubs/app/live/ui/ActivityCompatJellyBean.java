/*
 * Each method forwards to the same-named platform Activity method, with unchanged arguments.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/** Stand-in for the compat library's API 16 activity helpers: each call goes to the platform's own. */
final class ActivityCompatJellyBean {
    private ActivityCompatJellyBean() {
    }

    static void finishActivity(Activity activity) {
        activity.finishAffinity();
    }

    static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    static void startIntentSenderForResult(Activity activity, IntentSender intent, int requestCode, Intent fillInIntent,
            int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}

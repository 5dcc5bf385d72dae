/*
 * Checks the request code before starting an activity or an intent sender for a result, and then
 * always hands off to the superclass. The check is skipped when the matching from-fragment flag is
 * set or the code is -1.
 */
package app.live.ui;

import android.content.Intent;
import android.content.IntentSender;
import android.content.IntentSender.SendIntentException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

/**
 * Validates request codes unless the request was started from a fragment.
 */
public abstract class ActivityResultFragment extends BaseFragment2 {
    /**
     * When true, startActivityForResult skips its request-code check; the intent-sender path reads
     * a separate flag.
     */
    protected boolean mStartedActivityFromFragment;

    protected ActivityResultFragment() {
    }

    @RequiresApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A request code of -1 asks for no result, so it is never checked.
        if (!mStartedActivityFromFragment && requestCode != -1) {
            checkForValidRequestCode(requestCode);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @RequiresApi(16)
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws SendIntentException {
        if (!mStartedIntentSenderFromFragment && requestCode != -1) {
            checkForValidRequestCode(requestCode);
        }

        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}

package app.live.ui;

import android.content.Context;
import android.content.Intent;

/** Looks at an intent the player is asked to open; answers true when it took the intent over. */
public interface IntentHandler {
    boolean handleIntent(Intent intent, int requestCode, Context context);
}

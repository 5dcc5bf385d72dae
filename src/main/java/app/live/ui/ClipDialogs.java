package app.live.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** The clip pages' notices, by kind: 4 tells that the API refused a follow. */
public class ClipDialogs {
    public static final int FOLLOW_REFUSED = 4;

    public static void show(Context context, int kind) {
        if (kind == FOLLOW_REFUSED) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.clip_dialog_follow_refused)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}

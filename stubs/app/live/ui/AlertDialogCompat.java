package app.live.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** Stand-in for the compat library's alert dialog: the support library's AlertDialog and its builder. */
public final class AlertDialogCompat {

    private AlertDialogCompat() {
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }

    /** The builder under its other name. */
    public static class AlertDialogBuilder extends Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}

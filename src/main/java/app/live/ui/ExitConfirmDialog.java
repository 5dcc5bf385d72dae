package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The clip recorder's leave dialog: keep the recorded segments as a draft (offered when the clip may be kept)
 * or throw them away; the listener hears which.
 */
public class ExitConfirmDialog {
    private final AlertDialog.Builder builder;

    public ExitConfirmDialog(Context context, boolean landscape, final Listener listener, boolean canSave) {
        builder = new AlertDialog.Builder(context).setMessage(R.string.record_exit_message)
                .setNegativeButton(R.string.record_exit_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChoice(false);
                    }
                });
        if (canSave) {
            builder.setPositiveButton(R.string.record_exit_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onChoice(true);
                }
            });
        }
    }

    public void show() {
        builder.show();
    }

    public interface Listener {
        void onChoice(boolean save);
    }
}

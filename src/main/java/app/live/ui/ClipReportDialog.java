/*
 * Lets the user pick one report reason and send it. The reasons come from a string array resource.
 * Sending with a reason checked and a callback set passes the reason's text and its index to
 * onReport. Every dismissal then calls onClosed with whether a report went out.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** Asks why a clip is reported: one reason of a list; the callback hears the reason and its number, then that the dialog closed. */
public class ClipReportDialog extends DialogFragment {
    private Callback callback;
    /**
     * Index of the checked reason, -1 while none is checked; it also preselects that row when the
     * dialog is built.
     */
    private int choice = -1;
    private boolean reported;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] reasons = getResources().getStringArray(R.array.clip_report_reasons);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clip_report_title)
                .setSingleChoiceItems(reasons, choice, (dialog, which) -> choice = which)
                .setPositiveButton(R.string.clip_report_send, (dialog, which) -> {
                    // Sending with nothing checked sends no report, so onClosed later gets false;
                    // e.g. checking the third reason sends reasons[2] with id 2.
                    if (choice >= 0 && callback != null) {
                        reported = true;
                        callback.onReport(reasons[choice], choice);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onClosed(reported);
        }
    }

    public interface Callback {
        void onClosed(boolean success);

        void onReport(String reason, long reasonId);
    }
}

/*
 * Shows the names as an alert list; choosing one records its id and tells the listener its index,
 * name and id, and when the dialog goes the listener hears whether anything was chosen.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** A list of named entries (groups, each with its id) to pick one from; the entries are handed in with setChoices. */
public class SelectDialogFragment extends DialogFragment {
    private SelectDialogListener listener;
    private String[] names = new String[0];
    private long[] ids = new long[0];
    private long selectedId;
    private boolean selected;

    public void setListener(SelectDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The two arrays run in parallel, each index in names matching the same index in ids, and they
     * must be set before the dialog is built.
     */
    public void setChoices(String[] names, long[] ids) {
        this.names = names;
        this.ids = ids;
    }

    public long getSelectedId() {
        return selectedId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap on a list item also dismisses the dialog, so onDismiss follows with
                // selected true.
                selectedId = ids[which];
                selected = true;
                if (listener != null) {
                    listener.onSelect(which, names[which], ids[which]);
                }
            }
        }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Backing out without choosing reports false.
        if (listener != null) {
            listener.onDismissed(selected);
        }
    }
}

/*
 * Shows the draft_action_dialog layout. Its delete button closes the dialog and passes the draft's
 * position, fixed at construction, to the listener.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;

/** The actions on one clip draft of the draft box: deleting it. */
public class DraftActionDialog extends Dialog {
    private final int position;
    private Listener listener;

    public DraftActionDialog(Context context, int position) {
        super(context);
        this.position = position;
        setContentView(R.layout.draft_action_dialog);
        findViewById(R.id.draft_action_delete).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is gone before the list
            // changes. With no listener set, delete only closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onDelete(this.position);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDelete(int position);
    }
}

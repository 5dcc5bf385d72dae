/*
 * Shows and dismisses the dialog that LiveGiftController2.getInstance returns for the host's
 * current activity. show asks the host whether a panel may open, sets up that dialog and forwards
 * its show and dismiss callbacks to the host as events.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;

public class DialogController {
    private LiveRoomHost host;

    public DialogController(LiveRoomHost host) {
        this.host = host;
    }

    private Activity getActivity() {
        Activity activity = this.host.getActivity();
        return activity != null ? activity : null;
    }

    public void dismiss() {
        // Both the activity and the per-activity instance must be non-null; otherwise the call
        // does nothing.
        if (this.getActivity() != null && LiveGiftController2.getInstance(this.getActivity()) != null) {
            LiveGiftController2.getInstance(this.getActivity()).dismissDialog();
        }

    }

    public void show() {
        // prepareForPanel runs on every call, even when the check below refuses the panel.
        this.host.prepareForPanel();
        if (this.host.canShowPanel(2336) && this.getActivity() != null) {
            // The request code and listener are set before showDialog so that the first show
            // callback already reaches the host.
            LiveGiftController2.getInstance(this.getActivity()).setRequestCode(819);
            LiveGiftController2.getInstance(this.getActivity()).setDialogListener(new LiveGiftController2.DialogEventListener() {
                public void onDismiss2(DialogInterface dialogInterface) {
                    DialogController.this.host.postEvent(StringDecoder.decode(new byte[]{}));
                }

                public void onShow2(DialogInterface dialogInterface) {
                    DialogController.this.host.postEvent(StringDecoder.decode(new byte[]{}));
                }
            });
            LiveGiftController2.getInstance(this.getActivity()).showDialog();
        }

        // The tracking event is sent whether or not the dialog was actually shown.
        Analytics4.trackEvent(StringDecoder.decode(new byte[]{}));
    }
}

/*
 * Shows an indeterminate, non-cancelable progress dialog only when loading lasts more than one
 * second, because dismissDialog sets the flag the delayed check reads.
 */
package app.live.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class LoadingDialogHelper {
    private boolean cancelled;
    private ProgressDialog dialog;

    public void dismissDialog() {
        cancelled = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoading(final Activity activity, final String message) {
        cancelled = false;
        // new Handler() binds to the calling thread's looper, so call this from a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 未取消、尚未显示且 Activity 仍在运行时才显示
                if (!cancelled && dialog == null
                        && !activity.isFinishing()
                        && !activity.isDestroyed()) {
                    dialog = new ProgressDialog(activity);
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.setMessage(message);
                    dialog.show();
                }
            }
        }, 1000);
    }
}

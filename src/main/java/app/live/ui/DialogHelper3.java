/*
 * Shows a cancelable confirmation dialog that runs the caller's listener on the positive button
 * and just dismisses on the negative one.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogHelper3 {

    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener positiveBtnClickListener) {

        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(context,2131755026)
                .setCancelable(true)
                .setMessage(StringDecoder.decode(new byte[]{}))
                .setPositiveButton("", positiveBtnClickListener)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click is recorded before the dismiss.
                        ClickTracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });

        BaseDialog dialog = builder.create();
        dialog.show();
    }
}

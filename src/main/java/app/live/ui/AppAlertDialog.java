package app.live.ui;

import android.content.Context;

/** The program's alert dialog under the name some screens use; its builders are BaseDialog's. */
public class AppAlertDialog extends BaseDialog<AppAlertDialog> {
    public AppAlertDialog(Context context) {
        super(context);
    }
}

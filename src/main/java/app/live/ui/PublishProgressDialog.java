/*
 * Progress dialog for publishing: it supplies its layout, title and button texts from resources
 * and forwards its callbacks to the presenter. Messages are shown as toasts, not inside the
 * dialog.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class PublishProgressDialog extends BaseProgressDialog implements PaintingPublishContracts.PublishDialog {

    private Context context;

    public PublishProgressDialog(Context context, Callback callback) {
        super(context);
        this.context = context;
        setCallback(callback);
        setDuration(1000);
    }

    @Override
    protected int getLayoutId() {
        return 2131233463;
    }

    @Override
    protected int getTitleResId() {
        return 2131690799;
    }

    @Override
    protected int getPositiveTextResId() {
        return 2131693482;
    }

    @Override
    protected int getNegativeTextResId() {
        return 2131693481;
    }

    /**
     * Shows only on API 17 or later and while the activity is alive; the cast means context must
     * be an Activity.
     */
    @Override
    public void onShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !((Activity) context).isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void showMessageResId(int id) {
        ToastUtils.showToastRes(getContext(), id);
    }

    /**
     * Returns the opposite of isShowing, so it is true while the dialog is hidden; the presenter's
     * checks rely on this.
     */
    @Override
    public boolean isShowing2() {
        return !isShowing();
    }
}

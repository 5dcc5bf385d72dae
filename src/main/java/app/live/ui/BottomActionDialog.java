/*
 * Shows a full-width panel pinned to the bottom of the screen, with a confirm button and a cancel
 * button, built on a plain AlertDialog. Callers set the dismiss and confirm listeners first and
 * then call show(). show() creates a DialogShower, which builds the dialog, inflates the layout
 * and wires up the listeners. dismiss() closes the dialog and clears isShowing. By default the
 * cancel button records the click and then dismisses.
 */
package app.live.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class BottomActionDialog {
    private Context context;
    private AlertDialog dialog;
    private TextView confirmView, cancelView;
    public boolean isShowing = false;
    private boolean cancelable = true;
    View.OnClickListener confirmClickListener;
    /**
     * Default cancel action: reports the click to both trackers, then closes through dismiss() so
     * that isShowing is reset as well.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, BottomActionDialog.class);
            dismiss();
        }
    };
    private DialogInterface.OnDismissListener dismissListener;
    private DialogShower dialogShower;

    public BottomActionDialog(Context context) {
        this.context = context;
    }

    public BottomActionDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * A null listener falls back to the cancel listener, so the confirm button then just tracks
     * the click and dismisses.
     */
    public BottomActionDialog setConfirmClickListener(View.OnClickListener listener) {
        if (listener != null) {
            confirmClickListener = listener;
        } else {
            confirmClickListener = cancelClickListener;
        }
        return this;
    }

    /**
     * All listeners and the cancelable flag are read when this object is built, so setters called
     * after show() do not change the visible dialog.
     */
    class DialogShower {
        private DialogShower() {
            dialog = new AlertDialog.Builder(context).create();
            // The window is configured only after show(), and the inflated layout replaces its
            // default content.
            dialog.show();
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            View view = LayoutInflater.from(context).inflate(R.layout.bili_app_layout_bottom_dialog, null);
            confirmView = (TextView) view.findViewById(R.id.confirm);
            cancelView = (TextView) view.findViewById(R.id.cancel);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            window.setContentView(view);
            window.setWindowAnimations(R.style.Animation_BaseDialogFragment);
            confirmView.setOnClickListener(confirmClickListener);
            cancelView.setOnClickListener(cancelClickListener);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            if (null != dismissListener) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
    }

    /**
     * When the dialog is already showing, the old one is dismissed and show() runs again, which
     * then builds a fresh dialog.
     */
    public void show() {
        if (!isShowing) {
            dialogShower = new DialogShower();
            isShowing = true;
        } else {
            dismiss();
            show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
        isShowing = false;
    }
}

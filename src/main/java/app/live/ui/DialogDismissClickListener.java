/*
 * Close-button handler for the more-options bottom sheet. Each click is recorded by ClickTracker
 * and then by CrashTrail before the captured dialog is dismissed through
 * BaseFollowingCardFragment.dismissDialog.
 */
package app.live.ui;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class DialogDismissClickListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    DialogDismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, DialogDismissClickListener.class);BaseFollowingCardFragment.dismissDialog(dialog, v);
    }
}

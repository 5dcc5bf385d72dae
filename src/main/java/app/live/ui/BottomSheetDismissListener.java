/*
 * Collapses a bottom sheet when its dialog is dismissed, by passing the behavior captured at
 * construction to BaseFollowingCardFragment.collapseOnDismiss.
 */
package app.live.ui;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;

final class BottomSheetDismissListener implements DialogInterface.OnDismissListener {
    private final BottomSheetBehavior behavior;

    BottomSheetDismissListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BaseFollowingCardFragment.collapseOnDismiss(behavior, dialog);
    }
}

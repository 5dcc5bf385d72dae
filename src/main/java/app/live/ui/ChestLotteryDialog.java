package app.live.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/** A room's chest-lottery dialog (landscape or its portrait fallback): one shows at a time. */
public abstract class ChestLotteryDialog extends BaseDialogFragment {

    /** The chest-lottery dialog the fragment manager already holds, or null. */
    public static ChestLotteryDialog findDialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ChestLotteryDialog) {
                return (ChestLotteryDialog) fragment;
            }
        }
        return null;
    }
}

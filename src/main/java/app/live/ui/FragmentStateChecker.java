/*
 * Two static helpers used around fragment transactions. isStateInvalid reports a fragment manager
 * that is missing, has already saved its state, or is destroyed. describe builds a one-line log
 * text: the activity class with its finishing and destroyed flags and, for a support activity,
 * each fragment's simple name marked added or removed.
 */
package app.live.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/** Tells whether a fragment manager can still take a transaction, and describes an activity's state for the log. */
public final class FragmentStateChecker {
    private FragmentStateChecker() {
    }

    public static boolean isStateInvalid(FragmentManager manager) {
        // A null manager counts as invalid, so callers need no separate null check; after the
        // state is saved, a plain commit would throw IllegalStateException.
        return manager == null || manager.isStateSaved() || manager.isDestroyed();
    }

    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getName());
        sb.append(" finishing=").append(activity.isFinishing()).append(" destroyed=").append(activity.isDestroyed());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Example output: "com.x.MainActivity finishing=false destroyed=false
                // ChatFragment(added) GuideFragment(removed)".
                sb.append(' ').append(fragment.getClass().getSimpleName()).append(fragment.isAdded() ? "(added)" : "(removed)");
            }
        }
        return sb.toString();
    }
}

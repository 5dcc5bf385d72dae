package app.live.ui;

import android.support.v4.app.FragmentActivity;

/**
 * The plain base fragment of the program's pages.
 */
public class BaseFragment3 extends BaseFragment {

    /** Whether the page's activity is gone or going, so that late answers are dropped. */
    public boolean activityDie() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || isDetached() || !isAdded();
    }
}

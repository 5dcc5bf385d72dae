package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * The program's fragment base. It tells subclasses when the fragment becomes visible to the user
 * (resumed and with a true user-visible hint) and when it stops being so, under each hook name
 * that the subclasses use. Added into a container it is a plain fragment; shown, a dialog.
 */
public class BaseFragment extends DialogFragment {
    private boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setUserVisibleCompat(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleCompat(true);
            onVisibleResume();
        }
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            onVisiblePause();
            setUserVisibleCompat(false);
        }
        super.onPause();
    }

    protected void setUserVisibleCompat(boolean visible) {
        if (visible == userVisible) {
            return;
        }
        userVisible = visible;
        onUserVisibleChanged(visible);
        onVisibilityChanged(visible);
        if (visible) {
            onShow();
            onPageShow();
            onVisible();
        } else {
            onHide();
            onPageHide();
            onInvisible();
        }
    }

    public void onUserVisibleChanged(boolean isUserVisible) {
    }

    public void onVisibilityChanged(boolean isFragmentVisible) {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onPageShow() {
    }

    protected void onPageHide() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void onVisibleResume() {
    }

    protected void onVisiblePause() {
    }

    protected boolean isEmbedded() {
        return false;
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean activityDie() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public Context getApplicationContext() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }
}

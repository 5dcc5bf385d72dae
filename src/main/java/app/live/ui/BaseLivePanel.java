/*
 * Shows and hides the panel through a shown flag, which is set before the subclass hook runs. The
 * panel counts as showing only while that flag is set and the activity is still alive, and refresh
 * re-runs onShow only then. Loading, error and empty states all use the one view that initRootView
 * finds; until it runs, those helpers do nothing.
 */
package app.live.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A page of the gift dialog (gifts, packages) that shares the dialog's container:
 * shown or hidden as its tab is picked, with a state view for loading, error and empty.
 */
public abstract class BaseLivePanel {
    protected WeakReference<Activity> activityRef;
    private View stateView;
    private boolean shown;

    protected void initRootView(View view) {
        stateView = view.findViewById(R.id.emptyView);
    }

    public void show() {
        shown = true;
        onShow();
    }

    public void hide() {
        shown = false;
        onHide();
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isShowing() {
        return shown && !isDestroyed();
    }

    /**
     * A panel whose activity was never set, or whose weak reference has been cleared, counts as
     * destroyed, the same as a finishing activity.
     */
    public boolean isDestroyed() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity == null || activity.isFinishing();
    }

    public void resetCount() {
    }

    public void refresh() {
        if (isShowing()) {
            onShow();
        }
    }

    public void onResume() {
    }

    protected abstract void onShow();

    protected abstract void onHide();

    protected void showContent() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        showState(R.string.loading_msg);
    }

    protected void showError() {
        showState(R.string.load_failed_tap_to_retry);
    }

    protected void showEmpty(String text) {
        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) stateView.findViewById(R.id.text);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Turns the resource into text with the state view's context and passes it to showEmpty, so
     * loading and error states just reuse the empty layout with other text.
     */
    private void showState(int textRes) {
        if (stateView != null) {
            showEmpty(stateView.getContext().getString(textRes));
        }
    }
}

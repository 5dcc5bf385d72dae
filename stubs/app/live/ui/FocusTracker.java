package app.live.ui;

import android.app.Activity;
import android.view.View;

/** The soft keyboard helpers under their other name ({@link KeyboardUtils}), with the one-view forms. */
public final class FocusTracker extends KeyboardUtils {

    private FocusTracker() {
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideSoftInput(view.getContext(), view, 0);
        }
    }

    public static void showSoftInput(View view) {
        if (view != null) {
            showSoftInput(view.getContext(), view, 0);
        }
    }

    public static void clearFocus(View view) {
        if (view != null) {
            view.clearFocus();
            hideSoftInput(view);
        }
    }

    public static void clearFocus(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            clearFocus(activity.getCurrentFocus());
        }
    }

    /** Hides the keyboard of whatever holds the focus in the activity. */
    public static void recordFocus(Activity activity) {
        clearFocus(activity);
    }

    public static void track(Activity activity) {
        clearFocus(activity);
    }
}

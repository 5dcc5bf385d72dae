package app.live.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** Shows the sign-in prompt for an activity or a fragment, with the request code the caller waits for. */
public interface DialogCallback {
    void showDialog(Activity activity, int resourceId);

    void showDialog(Fragment fragment, int resourceId);
}

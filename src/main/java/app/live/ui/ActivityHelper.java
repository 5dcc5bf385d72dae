package app.live.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** Window helpers for screens that go full screen and back. */
public class ActivityHelper {
    /** Shows the status bar again after full screen. */
    public static void restoreStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The activity is there and not finishing. */
    public static boolean check(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}

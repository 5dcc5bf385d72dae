package app.live.ui;

import android.app.Activity;
import android.view.WindowManager;

/** Readies the clip page's window for a player: the screen stays on while clips play. */
public class ClipLayoutHelper {

    public static void prepare(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

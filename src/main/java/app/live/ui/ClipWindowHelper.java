package app.live.ui;

import android.view.View;

/** Shows the clip player's window over the whole screen (status bar hidden) or gives the bar back. */
public class ClipWindowHelper {

    public static void applyFullScreen(View decorView, boolean fullScreen) {
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(fullScreen ? flags | View.SYSTEM_UI_FLAG_FULLSCREEN : flags & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

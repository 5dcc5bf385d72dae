/*
 * Playback controller for the floating window. Once its view exists it disables the player
 * controller panel, and it ignores retry clicks and new intents. Each touch event goes to the
 * panel view first and then to the normal handling.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class FloatTouchFragment extends MusicPlaybackController {
    @Override
    protected void onRetryClick() {
    }

    /**
     * The body is empty, so new intents are dropped and the superclass handler is not called,
     * which is why the lint warning is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerController3 panel = getPlayerController();
        // The controller can be null at this point, so the disable step is skipped in that case.
        if (panel != null)
            panel.setEnabled(false);
    }

    @Override
    protected boolean dispatchTouch(MotionEvent event) {
        View panelView = getPanelView();
        if (panelView != null) {
            // The panel view's own return value is ignored, and the result comes from the
            // superclass alone.
            panelView.dispatchTouchEvent(event);
        }

        return super.dispatchTouch(event);
    }
}

/*
 * Blocks a view's clicks for a while, either one second or a caller-given delay in milliseconds,
 * then restores both the clickable and enabled states through the view's message queue.
 */
package app.live.ui;

import android.view.View;

public class TemporaryClickDisabler {

    public static void disableTemporarily(final View view) {
        view.setClickable(false);
        view.setEnabled(false);
        // Each call posts its own restore, so after overlapping calls the earliest pending restore
        // re-enables the view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
                view.setEnabled(true);
                view.requestLayout();
            }
        }, 1000);
    }

    public static void disableForDelay(final View view, int delay) {
        view.setClickable(false);
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
                view.setEnabled(true);
                view.requestLayout();
            }
        }, delay);
    }


}

package app.live.ui;

/** A plugin of the video player that shows over the video (end page, pay page, fullscreen switch). */
public abstract class BasePlayerFragment3 extends AbstractPlayerPlugin {
    public void hideControls() {
        hideController();
    }

    /** The player moves on to the next page by itself when this one completes (it doesn't here). */
    public boolean isPlayingNext() {
        return false;
    }

    /** Shows the system bars again, leaving the immersive full screen. */
    public void showSystemUi() {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}

package app.live.ui;

/** The player's video view, as the player core reports on it. */
public interface PlayerVideoView {
    /** Told the size of the video once the core knows it. */
    interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}

package app.live.ui;

/** Told of each step of a playing {@link PlayerController}. */
public interface PlaybackProgressListener {
    void onProgressUpdate(PlayerController controller);
}

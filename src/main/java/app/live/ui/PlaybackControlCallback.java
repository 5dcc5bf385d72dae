package app.live.ui;

/** Told when the player's control panel asks for its playback action (the panel's settings button). */
public interface PlaybackControlCallback {
    void perform();
}

package app.live.ui;

/** Receives the player's numbered events with their arguments. */
public interface PlayerEventListener2 {
    void onEvent(int event, Object... args);
}

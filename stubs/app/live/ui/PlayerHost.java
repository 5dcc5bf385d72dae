package app.live.ui;

/**
 * Part of the player library stand-in (the library can't be had): the screen that hosts a player and
 * hands it the danmaku text typed on the screen.
 */
public interface PlayerHost {
    void handleText(String text);

    void dispatchText(String text, Object... args);
}

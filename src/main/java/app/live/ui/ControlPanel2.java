package app.live.ui;

/**
 * The music player's session: the player it drives, and the steps the notification and the service ask of it.
 */
public interface ControlPanel2 {
    void setCallback(Listener callback);

    PlayerSession getPlayerContext();

    void playNext();

    void playPrevious();

    void setControlsEnabled(boolean enabled);

    void setHandler(PlayerHandler handler);

    void refresh();

    void release();

    void detach();

    void exit();

    /** Told of what the session does. */
    interface Listener {
    }

    interface Callback extends Listener {
    }
}

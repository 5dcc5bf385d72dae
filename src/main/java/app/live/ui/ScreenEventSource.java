package app.live.ui;

/** Tells its listeners of the player's video screen: made, attached, moved, detached, destroyed. */
public interface ScreenEventSource {
    void addScreenListener(Listener listener);

    interface Listener {
        void onScreenAttached();

        void onScreenChanged(PlayerScreen screen, int left, int top);

        void onScreenCreated(PlayerScreen screen);

        void onScreenDestroyed(PlayerScreen screen);

        void onScreenDetached();
    }
}

package app.live.ui;

/** A player that plays inside a list's item. */
public final class ListPlayer {
    private ListPlayer() {
    }

    /** A list player the list pauses when its item leaves the screen. */
    public interface Pausable {
        void pausePlayback();
    }
}

package app.live.ui;

/** The live player's control panels. */
public final class LivePlayerPanel {

    /** Tells a panel whether the player plays in the background (audio only), which its status line shows. */
    public interface PlaybackStateProvider {
        boolean isActive();
    }

    private LivePlayerPanel() {
    }
}

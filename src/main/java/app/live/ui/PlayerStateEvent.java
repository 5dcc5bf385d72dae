package app.live.ui;

/**
 * The state of a list item's player as the list hears it: the host it plays in, its player, whether it plays,
 * and the position it was at when the state was last updated.
 */
public class PlayerStateEvent {
    public FragmentHostListener host;
    public PlayerController3 player;
    public boolean playing;
    public long position;

    /** Takes the player's current position. */
    public void update() {
        position = player == null ? 0 : player.getCurrentPosition();
    }
}

package app.live.ui;

/** What a play source is made for: the host of the player that loads it. */
public interface PlaySourceHost {
}

package app.live.ui;

/**
 * Holds the player's control layers: the current one, the one of a given type, and whether none is switched in.
 */
public interface ControlViewHolder {

    MediaItem getPanel();

    MediaItem getPanelAt(int index);

    boolean isEmpty();
}

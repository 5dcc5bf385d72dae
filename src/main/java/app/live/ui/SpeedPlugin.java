package app.live.ui;

/** A plugin of the player's chain for the playback speed; the chain hands it the player's lifecycle and events. */
public class SpeedPlugin extends AbstractPlayerPlugin {
}

package app.live.ui;

/** A plugin of the player's chain for the video quality; the chain hands it the player's lifecycle and events. */
public class QualityPlugin extends AbstractPlayerPlugin {
}

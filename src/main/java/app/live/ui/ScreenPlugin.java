package app.live.ui;

/** A plugin of the player's chain for the player's screen mode; the chain hands it the player's lifecycle and events. */
public class ScreenPlugin extends AbstractPlayerPlugin {
}

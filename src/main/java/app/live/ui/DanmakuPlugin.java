package app.live.ui;

/** A plugin of the player's chain for the danmaku over the video; the chain hands it the player's lifecycle and events. */
public class DanmakuPlugin extends AbstractPlayerPlugin {
}

package app.live.ui;

/**
 * A player plugin that builds a layer of the player's screen; the players' base fragments and the
 * plugin chain's host are ones.
 */
public abstract class LayerBuilder extends AbstractPlayerPlugin {
}

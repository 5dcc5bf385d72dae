package app.live.ui;

/** The first plugin of a player's plugin chain: the chain is built onto it and it stands for the whole. */
public class PlayerPluginHost extends LayerBuilder {
}

package app.live.ui;

public abstract class LayerBuilder {
}

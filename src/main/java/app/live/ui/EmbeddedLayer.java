package app.live.ui;

public class EmbeddedLayer {
}

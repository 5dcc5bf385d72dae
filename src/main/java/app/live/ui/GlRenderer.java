package app.live.ui;

public class GlRenderer {
}

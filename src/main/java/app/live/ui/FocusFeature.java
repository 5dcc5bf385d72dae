package app.live.ui;

public interface FocusFeature {
}

package app.live.ui;

public interface TypedItem {
}

package app.live.ui;

/** The view side of a screen's contract. */
public interface BaseView {
}

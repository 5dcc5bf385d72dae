package app.live.ui;

/** The presenter side of a screen's contract. */
public interface BasePresenter {
}

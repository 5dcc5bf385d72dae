package app.live.ui;

/** Controls a player's view holder of type T. */
public abstract class BasePresenter2<T> {
}

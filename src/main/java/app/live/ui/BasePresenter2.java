package app.live.ui;

public abstract class BasePresenter2<T> {
}

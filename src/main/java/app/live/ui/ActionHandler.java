package app.live.ui;

public interface ActionHandler<T> {
}

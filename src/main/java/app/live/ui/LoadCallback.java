package app.live.ui;

public class LoadCallback<T> {
}

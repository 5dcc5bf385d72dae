package app.live.ui;

/** Hands out a value each time it is asked. */
public interface Supplier<T> {
    T get();
}

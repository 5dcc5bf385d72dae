package app.live.ui;

/**
 * A view that frees what it holds when its view tree is dropped.
 */
public interface Destroyable {
    void destroy();
}

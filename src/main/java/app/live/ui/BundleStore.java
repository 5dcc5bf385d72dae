package app.live.ui;

/**
 * A store that a route hands out: a caller puts a bundle of arguments, commits it, and
 * hears the owner's answer through the listener it registered.
 */
public interface BundleStore<T> extends RouteResult {

    BundleStore<T> register(BundleCallback.Listener<T> listener);

    BundleStore<T> put(T data);

    void commit();
}

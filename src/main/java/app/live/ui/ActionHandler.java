package app.live.ui;

/**
 * Handles a request routed to an action name and returns its answer. Implementors write it as
 * handle or as resolve; each hands on to the other, so override one of them.
 */
public interface ActionHandler<T> {
    default T handle(ActionRequest request) {
        return resolve(request);
    }

    default T resolve(ActionRequest request) {
        return handle(request);
    }

    /** Receives the result an action sends back. */
    interface Listener<R> {
        void onResult(R result);
    }
}

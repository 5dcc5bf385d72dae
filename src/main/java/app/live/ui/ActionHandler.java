package app.live.ui;

/** Handles a request routed to an action name and returns its answer. */
public interface ActionHandler<T> {
    T handle(ActionRequest request);

    /** Receives the result an action sends back. */
    interface Listener<R> {
        void onResult(R result);
    }
}

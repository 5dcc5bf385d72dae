package app.live.ui;

/** Part of the network client stand-in: told of a route nothing handles. */
public interface RouterFallbackInterface {
    void onFallback(String router);
}

package app.live.ui;

/**
 * Stand-in for the maker's router library: a page that a route opens and that can hand results back
 * through the callback the router gives it, with the layout the host puts it in.
 */
public interface Routable {
    int getLayoutResId();

    void setRouteCallback(RouteCallback<Routable> callback);
}

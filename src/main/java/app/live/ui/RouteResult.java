package app.live.ui;

/** What the router finds for a route: the page it opens, or what it hands back. */
public interface RouteResult {

    /** The object the route resolves to (an Intent for a page, the registered object otherwise). */
    Object getResult();
}

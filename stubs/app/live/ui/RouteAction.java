package app.live.ui;

/**
 * Stand-in for the maker's router library: the action registered for a route, which names the page
 * the route opens; the router reaches it through the route callback's chain.
 */
public abstract class RouteAction implements BundleCallback {
    public abstract RouteTarget<? extends Routable> act(FragmentArgs args);

    @Override
    public Object handle(FragmentArgs args) {
        return act(args);
    }
}

package app.live.ui;

/**
 * Stand-in for the maker's router library: the provider registered for a route, which names the page
 * the route opens; the router reaches it through the route callback's chain.
 */
public abstract class RouteProvider implements BundleCallback {
    public abstract RouteTarget<? extends RoutePage> createPresenter(FragmentArgs args);
}

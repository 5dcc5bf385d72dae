package app.live.ui;

/**
 * Stand-in for the maker's router library: a page a route opens, with the layout the host puts it in,
 * told of the route's load state.
 */
public interface RoutePage {
    int getLayoutId();

    void onLoadStateChanged(LoadState<RoutePage> state);
}

package app.live.ui;

/** Stand-in for the maker's router library: the callback a router hands to the page it opened. */
public interface RouteCallback<T> {
}

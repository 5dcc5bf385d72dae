package app.live.ui;

/** Stand-in for the maker's router library: the load state of a routed page, handed to the page. */
public class LoadState<T> {
}

package app.live.ui;

/** Part of the network client stand-in: the route resolver the start configures (no settings of its own). */
public class RouterResolver {
}

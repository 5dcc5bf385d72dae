package app.live.ui;

/** Part of the network client stand-in: the default session/route factory the start installs; it keeps no state to clear. */
public class DefaultRouterFactory implements Session {
    public void clear() {
    }
}

package app.live.ui;

/** Part of the network client stand-in: the route handler the start configures, bound to the app settings. */
public class RouterHandler {
    private final AppSetup config;

    public RouterHandler(AppSetup config) {
        this.config = config;
    }
}

package app.live.ui;

/** Stand-in for the maker's plug-in host: its settings. */
public final class FrontiaConfig {
    public final boolean debug;
    public final boolean logEnabled;
    public final String name;
    public final String version;

    FrontiaConfig(boolean debug, boolean logEnabled, String name, String version) {
        this.debug = debug;
        this.logEnabled = logEnabled;
        this.name = name;
        this.version = version;
    }
}

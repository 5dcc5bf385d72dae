package app.live.ui;

/** Stand-in for the maker's plug-in host: builds its settings. */
public final class FrontiaConfigBuilder {
    private boolean debug;
    private boolean logEnabled;
    private String name;
    private String version;

    public FrontiaConfigBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public FrontiaConfigBuilder setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public FrontiaConfigBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public FrontiaConfigBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public FrontiaConfig build() {
        return new FrontiaConfig(debug, logEnabled, name, version);
    }
}

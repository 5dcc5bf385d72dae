package app.live.ui;

import java.util.Map;

/** Stand-in for the maker's image-library experiment settings: the experiment flags, by name. */
public class ExperimentConfig {
    private final Map<String, String> config;

    public ExperimentConfig(Map<String, String> config) {
        this.config = config;
    }

    /** The flags that decide which experiment branch a request takes. */
    public Map<String, String> getDecider() {
        return config;
    }
}

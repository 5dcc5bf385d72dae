package app.live.ui;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the maker's remote experiment service (no such server is had): no experiment is
 * switched on, so the config is empty.
 */
public final class ExperimentManager {
    private static final ExperimentManager INSTANCE = new ExperimentManager();

    public static ExperimentManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getConfig() {
        return Collections.emptyMap();
    }
}

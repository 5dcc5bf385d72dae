package app.live.ui;

import java.util.Map;

/** Stand-in for the maker's image-library request listener that reports requests by experiment branch. */
public class DeciderListener {
    private final Map<String, String> decider;

    public DeciderListener(Map<String, String> decider) {
        this.decider = decider;
    }
}

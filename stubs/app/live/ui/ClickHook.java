package app.live.ui;

/** The click-tracking hooks under their other name: see {@link ClickTracker}. */
public final class ClickHook extends ClickTracker {

    private ClickHook() {
    }
}

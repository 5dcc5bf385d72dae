package app.live.ui;

/** The click-tracking hooks under a third name: see {@link ClickTracker}. */
public final class ClickMonitor extends ClickTracker {

    private ClickMonitor() {
    }
}

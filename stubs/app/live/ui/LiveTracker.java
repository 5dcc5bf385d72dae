package app.live.ui;

/** Stand-in for the live home's exposure tracker (a stat SDK, not rebuilt): it reports nothing. */
public class LiveTracker {
    public static LiveTracker create() {
        return new LiveTracker();
    }

    public void start() {
    }

    public void refresh() {
    }
}

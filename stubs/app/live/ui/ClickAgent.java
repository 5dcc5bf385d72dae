package app.live.ui;

/** The click-tracking hooks under another name: see {@link ClickTracker}. */
public final class ClickAgent extends ClickTracker {

    private ClickAgent() {
    }
}

package app.live.ui;

/** What the view tracker reports about one view. */
public interface ViewReport {
}

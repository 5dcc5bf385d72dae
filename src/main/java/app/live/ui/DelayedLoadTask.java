package app.live.ui;

/** A load step that DelayedTaskRunnable runs later on the UI thread. */
interface DelayedLoadTask {
    void runDelayed();
}

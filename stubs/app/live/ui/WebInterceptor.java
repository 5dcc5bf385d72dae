package app.live.ui;

/** Stand-in for the performance monitor's web hook: pages hand their timings to its reporter. Not rebuilt. */
public interface WebInterceptor {
    Reporter getReporter();

    interface Reporter {
        void report(String params);
    }
}

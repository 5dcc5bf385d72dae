package app.live.ui;

/**
 * Stand-in for the APM agent's session tracker: screens report when they start and stop; nothing
 * is recorded or sent.
 */
public final class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void onPageStart(Object... args) {
    }

    public void onPageStop(Object... args) {
    }

    public void onStart(Object... args) {
    }

    public void onStop(Object... args) {
    }

    public void start(Object... args) {
    }

    public void startSession(Object... args) {
    }

    public void stop(Object... args) {
    }

    public void stopSession(Object... args) {
    }
}

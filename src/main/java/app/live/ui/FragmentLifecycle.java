package app.live.ui;

/**
 * Counts the program's started screens, so that it knows whether it is in the foreground.
 */
public class FragmentLifecycle {
    private static final FragmentLifecycle INSTANCE = new FragmentLifecycle();
    private int started;

    public static FragmentLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized void onStart() {
        started++;
    }

    public synchronized void onStop() {
        if (started > 0) {
            started--;
        }
    }
}

package app.live.ui;

/** Watches the position while the player buffers: a sample is the position last seen, when, and how often it moved on. */
public final class ProgressTracker {

    private ProgressTracker() {
    }

    public static final class Sample {
        public int position;
        public int retryCount;
        public long timestamp;

        public static Sample obtain() {
            return new Sample();
        }
    }
}

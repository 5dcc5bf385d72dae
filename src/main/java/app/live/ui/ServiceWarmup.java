package app.live.ui;

/** Whether the playback service has been warmed up for this process; cancel/release drop it. */
public final class ServiceWarmup {
    private static final ServiceWarmup INSTANCE = new ServiceWarmup();
    private volatile boolean warm;

    private ServiceWarmup() {
    }

    public static ServiceWarmup getInstance() {
        return INSTANCE;
    }

    public static void warmUp() {
        INSTANCE.warm = true;
    }

    public void cancel() {
        warm = false;
    }

    public void release() {
        warm = false;
    }
}

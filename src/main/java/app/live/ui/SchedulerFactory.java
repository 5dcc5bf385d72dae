package app.live.ui;

/** The event bus that the chat manager posts its events to and its screens register with. */
public final class SchedulerFactory {
    private static final EventBus2 BUS = new EventBus2();

    private SchedulerFactory() {
    }

    public static EventBus2 create() {
        return BUS;
    }

    public static EventBus2 getInstance() {
        return BUS;
    }
}

package app.live.ui;

/** Makes the event bus that the chat manager posts its events to. */
public final class SchedulerFactory {
    private SchedulerFactory() {
    }

    public static EventBus2 create() {
        return new EventBus2();
    }
}

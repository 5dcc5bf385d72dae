package app.live.ui;

/** Part of the network client stand-in: the clock the client reads (the system clock). */
public final class ClockSource {
    private ClockSource() {
    }

    public static ClockSource create() {
        return new ClockSource();
    }
}

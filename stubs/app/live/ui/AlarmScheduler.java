package app.live.ui;

/**
 * Router stand-in under a fourth name (the maker's router library can't be had): the one route
 * table, {@link Router3}, where actions are registered, scheduled and opened.
 */
public final class AlarmScheduler {
    private AlarmScheduler() {
    }

    public static Router3 getInstance() {
        return Router3.getInstance();
    }

    public static Router3 get() {
        return Router3.getInstance();
    }
}

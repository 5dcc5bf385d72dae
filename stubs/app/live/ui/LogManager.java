package app.live.ui;

/** Logging library stand-in: holds the printer its log lines are redirected to. */
public final class LogManager {
    private static volatile LogPrinter printer;

    private LogManager() {
    }

    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }
}

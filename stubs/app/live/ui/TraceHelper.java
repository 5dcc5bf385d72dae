package app.live.ui;

/**
 * Stand-in for the method tracer an APM agent weaves into screens: the calls it leaves mark where
 * a traced method or page starts and ends; nothing is measured or sent.
 */
public final class TraceHelper {

    private TraceHelper() {
    }

    public static void begin(Object... args) {
    }

    public static void beginTrace(Object... args) {
    }

    public static void bind(Object... args) {
    }

    public static void end(Object... args) {
    }

    public static void endTrace(Object... args) {
    }

    public static void enter(Object... args) {
    }

    public static void enterMethod(Object... args) {
    }

    public static void exit(Object... args) {
    }

    public static void exitMethod(Object... args) {
    }

    public static void record(Object... args) {
    }

    public static void start(Object... args) {
    }

    public static void startPage(Object... args) {
    }

    public static void startTrace(Object... args) {
    }

    public static void startTracing(Object... args) {
    }

    public static void trace(Object... args) {
    }
}

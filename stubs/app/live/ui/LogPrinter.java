package app.live.ui;

/** Log redirect of a logging library stand-in: where the library's own log lines go. */
public interface LogPrinter {
    boolean isLoggable(int priority);

    void verbose(String tag, String msg);

    void verbose(String tag, String msg, Throwable tr);

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable tr);

    void info(String tag, String msg);

    void info(String tag, String msg, Throwable tr);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg);

    void wtf(String tag, String msg);
}

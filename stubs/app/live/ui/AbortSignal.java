package app.live.ui;

/** Stand-in for the report library's cancel flag: a network check stops once it is set. */
public interface AbortSignal {
    boolean isAborted();
}

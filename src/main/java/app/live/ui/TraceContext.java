package app.live.ui;

/** The trace handle that the method tracer hands to a traced screen; it carries nothing the program reads. */
public class TraceContext {
}

package app.live.ui;

public interface NamedPage extends Named {

    /** The method tracer hands a traced page its trace handle here; a page that keeps it overrides this. */
    default void _kamigakusi_setTrace(TraceContext trace) {
    }
}

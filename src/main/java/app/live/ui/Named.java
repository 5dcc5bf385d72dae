package app.live.ui;

public interface Named {
    String _getName();

    /** The method tracer hands a traced page its trace handle here; a page that keeps it overrides this. */
    default void _kamigakusi_setTrace(TraceContext trace) {
    }
}

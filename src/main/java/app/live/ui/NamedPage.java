package app.live.ui;

/** A page the method tracer names (see {@link Named}). */
public interface NamedPage extends Named {
}
